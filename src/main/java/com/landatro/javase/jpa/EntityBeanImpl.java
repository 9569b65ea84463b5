/*
 * Gives a JPA data-access facade in which most methods first resolve an EntityManager through
 * getEntityManager. That method prefers the manager injected for the persistence unit named
 * default and otherwise takes the shared one from EntityContext. Query, count, persist, remove and
 * the multi-key find are handed to EntityManagerUtil together with that manager, while lock,
 * refresh, merge, flush, detach and the single-key finds call the manager directly. The join
 * queries build a small criteria query here, and unlazy builds a copy of an entity with its
 * collection relations and lazy many-to-one targets filled in from the source. The only state held
 * is the optional injected manager.
 */
package com.landatro.javase.jpa;

import com.landatro.javase.lang.FieldUtil;
import com.landatro.javase.lang.MethodUtil;
import com.landatro.javase.lang.ObjectUtil;
import com.landatro.javase.page.PageResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.LockModeType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

public class EntityBeanImpl implements EntityBean {

    /**
     * Filled by container injection for the unit named default. When the object is built outside a
     * container it stays null unless setEntityManager is called, and that null is what makes
     * getEntityManager fall back to EntityContext.
     */
    @PersistenceContext(unitName = "default")
    private     EntityManager     em;

    /**有EntityManager就用，没有就用EntityContext.getEntityManager()得到公共的
     */
    public EntityManager        getEntityManager() {
        return em == null ? EntityContext.getEntityManager() : em;
    }
    public void setEntityManager(EntityManager em) {
        // Passing null restores the fallback to EntityContext's shared manager.
        this.em = em;
    }

    /**
     * 得到当前事务回滚标志.
     *
     * @return 是否回滚.
     */
    public  boolean             getRollbackOnly() {
        // Works through getTransaction(), the resource-local EntityTransaction API; under the JPA
        // contract a JTA-managed EntityManager throws IllegalStateException here. setRollbackOnly
        // below goes through the same API.
        return  getEntityManager().getTransaction().getRollbackOnly();
    }

    /**
     * 设置当前事务为回滚标志.
     */
    public  void                setRollbackOnly() {
        getEntityManager().getTransaction().setRollbackOnly();
    }

    @Override
    public  Integer             nativeExecute           (String sql, Object... params) {
        Query query = getEntityManager().createNativeQuery(sql);
        // JPA positional parameters are numbered from 1, so params[0] binds ?1 and params[n-1]
        // binds ?n. The returned value is the affected row count from executeUpdate.
        for (int i = 0; i < params.length; i++) { query.setParameter(i + 1, params[i]); }
        return  query.executeUpdate();
    }
    @Override
    public  Integer             nativeExecute           (String sql, Map<String, Object> params) {
        Query query = getEntityManager().createNativeQuery(sql);
        // Each key binds the named parameter of the same name. A null map fails on keySet with a
        // NullPointerException.
        for (String key : params.keySet()) { query.setParameter(key, params.get(key)); }
        return  query.executeUpdate();
    }
    @Override
    public void                 persist                 (Object... obj) {
        // By Java's overload rules, a call with exactly one argument resolves to persist(Object)
        // further down instead; both forms end in EntityManagerUtil.persist.
        EntityManagerUtil.persist(getEntityManager(), obj);
    }
    @Override
    public void                 remove                  (Object... objects) {
        EntityManagerUtil.remove(getEntityManager(), objects);
    }
    @Override
    public void                 remove                  (Class clazz, Object... id) {
        EntityManagerUtil.remove(getEntityManager(), clazz, id);
    }
    @Override
    public <T> int              queryCount              (Class<T> clazz, Map<String, Object> params) {
        return  EntityManagerUtil.queryCount(getEntityManager(), clazz, params);
    }
    @Override
    public <T> int              queryLikeCount          (Class<T> clazz, Map<String, Object> params) {
        return  EntityManagerUtil.queryLikeCount(getEntityManager(), clazz, params);
    }
    @Override
    public CriteriaBuilder      getCriteriaBuilder      () {
        return  getEntityManager().getCriteriaBuilder();
    }
    @Override
    public <T> T                querySingle             (Class<T> clazz, String name, Object value) {
        // The querySingle overloads differ only in how the match is expressed: a single name and
        // value, parallel name and value arrays, a name-to-value map, or a ready criteria query.
        // The lookup itself happens in EntityManagerUtil.
        return EntityManagerUtil.querySingle(getEntityManager(), clazz, name, value);
    }
    @Override
    public <T> T                querySingle             (Class<T> clazz, String[] name, Object... value) {
        return  EntityManagerUtil.querySingle(getEntityManager(), clazz, name, value);
    }
    @Override
    public <T> T                querySingle             (Class<T> clazz, Map<String, Object> params) {
        return  EntityManagerUtil.querySingle(getEntityManager(), clazz, params);
    }
    @Override
    public List                 nativeQuery             (String sql, int first, int pageSize, Map<String, Object> params) {
        return EntityManagerUtil.nativeQuery(getEntityManager(), sql, first, pageSize, params);
    }
    @Override
    public List                 nativeQuery             (String sql, Map<String, Object> params) {
        return  EntityManagerUtil.nativeQuery(getEntityManager(), sql, params);
    }

    @Override
    public Object               nativeQuerySingle        (String sql, int first, int pageSize, Map<String, Object> params) {
        return EntityManagerUtil.nativeQuerySingle(getEntityManager(), sql, first, pageSize, params);
    }
    @Override
    public Object               nativeQuerySingle        (String sql, Map<String, Object> params) {
        return  EntityManagerUtil.nativeQuerySingle(getEntityManager(), sql, params);
    }
    @Override
    public Object               nativeQuerySingle        (String sql, int first, int pageSize, Object... params) {
        return EntityManagerUtil.nativeQuerySingle(getEntityManager(), sql, first, pageSize, params);
    }
    @Override
    public Object               nativeQuerySingle        (String sql, Object... params) {
        return  EntityManagerUtil.nativeQuerySingle(getEntityManager(), sql, params);
    }
    @Override
    public List                 nativeQuery             (String sql, int first, int pageSize, Object... params) {
        return EntityManagerUtil.nativeQuery(getEntityManager(), sql, first, pageSize, params);
    }
    @Override
    public List                 nativeQuery             (String sql, Object... params) {
        return  EntityManagerUtil.nativeQuery(getEntityManager(), sql, params);
    }

    @Override
    public <T> List<T>          nativeQuery             (Class<T> clazz, String sql, int first, int pageSize, Object... params) {
        return  EntityManagerUtil.nativeQuery(getEntityManager(), clazz, sql, first, pageSize, params);
    }

    @Override
    public <T> List<T>          nativeQuery             (Class<T> clazz, String sql, Object... params) {
        return EntityManagerUtil.nativeQuery(getEntityManager(), clazz, sql, params);
    }
    @Override
    public Integer              nativeQueryCount        (String sql, Object... params) {
        return  EntityManagerUtil.nativeQueryCount(getEntityManager(), sql, params);
    }
    @Override
    public Integer              nativeQueryCount        (String sql, Map<String, Object> params) {
        return  EntityManagerUtil.nativeQueryCount(getEntityManager(), sql, params);
    }
    public Integer              nativeQueryCount        (String sql) {
        return  EntityManagerUtil.nativeQueryCount(getEntityManager(), sql);
    }
    @Override
    public <T> T                querySingle             (CriteriaQuery<T> cq) {
        return EntityManagerUtil.querySingle(getEntityManager(), cq);
    }
    @Override
    public <T> T                joinQuerySingle         (Class<T> clazz, String name, Object param) {
        // Builds the equivalent of selecting root from clazz, joined through the association
        // called name, where the joined entity's id equals param. Root.join(String) makes an inner
        // join, so roots whose association is empty never match, and the joined entity must have
        // an attribute named id. Example: joinQuerySingle(Order.class, "customer", 7) asks for the
        // order whose customer has id 7, through querySingle(CriteriaQuery).
        final CriteriaBuilder cb = getCriteriaBuilder();
        final CriteriaQuery<T> dcq = cb.createQuery(clazz);
        final Root<T>          domainRoot = dcq.from(clazz);

        dcq.where(cb.equal(domainRoot.join(name).get("id"), param));

        return  querySingle(dcq);
    }
    @Override
    public <T> List<T>          joinQuery               (Class<T> clazz, String name, Object param) {
        // Uses the same criteria as joinQuerySingle but returns every match through
        // query(CriteriaQuery). Because there is no distinct, a to-many association in name can
        // yield the same root once for each matching joined row.
        final CriteriaBuilder cb = getCriteriaBuilder();
        final CriteriaQuery<T> dcq = cb.createQuery(clazz);
        final Root<T>          domainRoot = dcq.from(clazz);

        dcq.where(cb.equal(domainRoot.join(name).get("id"), param));

        return  query(dcq);
    }

    @Override
    public <T> List<T>          find                    (Class<T> clazz, Integer first, Integer maxResult, String sort, boolean desc) {
        return  EntityManagerUtil.find(getEntityManager(), clazz, first, maxResult, sort, desc);
    }

    // 参  数  查  询 :简单一个值类型的参数查询.
    @Override
    public <T> List<T> query(Class<T> clazz, String name, Object value) {
        // Wraps the single name in an array and passes value as the lone vararg, so the call lands
        // in query(Class, String[], Object...).
        return this.query(clazz, new String[] { name }, value);
    }
    @Override
    public <T> List<T> query(Class<T> clazz, String name, Object value, String sortBy, boolean desc) {
        // Wrapping both arguments in one-element arrays selects query(Class, String[], Object[],
        // String, boolean) rather than the varargs form.
        return this.query(clazz, new String[] { name }, new Object[] { value }, sortBy, desc);
    }
    @Override
    public <T> List<T> query(Class<T> clazz, String sortBy, boolean desc, String[] name, Object... value) {
        // Makes the same call as the array form below; here the sort arguments come before the
        // names so that the values can be varargs.
        return EntityManagerUtil.query(getEntityManager(), clazz, name, value, sortBy, desc);
    }
    @Override
    public <T> List<T> query(Class<T> clazz, String sortBy, boolean desc, Map<String, Object> params) {
        return EntityManagerUtil.query(getEntityManager(), clazz, params, sortBy, desc);
    }
    @Override
    public <T> List<T> query(Class<T> clazz, String[] name, Object[] values, String sortBy, boolean desc) {
        return EntityManagerUtil.query(getEntityManager(), clazz, name, values, sortBy, desc);
    }
    @Override
    public <T> List<T> query(Class<T> clazz, Map<String, Object> params, String sortBy, boolean desc) {
        return EntityManagerUtil.query(getEntityManager(), clazz, params, sortBy, desc);
    }
    @Override
    public <T> List<T> query(Class<T> clazz, String[] name, Object... value) {
        return EntityManagerUtil.query(getEntityManager(), clazz, name, value);
    }

    //  PAGE   查   询 :从first开始，到maxResult
    @Override
    public <T> List<T> query(Class<T> clazz, int first, int maxResult, String sort, boolean desc) {
        return EntityManagerUtil.query(getEntityManager(), clazz, first, maxResult, sort, desc);
    }
    @Override
    public <T> List<T> queryLike(Class<T> clazz, String name, Object value, int first, int maxResult, String sort, boolean desc) {
        return EntityManagerUtil.queryLike(getEntityManager(), clazz, name, value, first, maxResult, sort, desc);
    }

    //  模   糊   查   询
    @Override
    public <T> List<T> queryLike(Class<T> clazz, String name, Object value) {
        return EntityManagerUtil.queryLike(getEntityManager(), clazz, name, value);
    }
    @Override
    public <T> List<T> queryLike(Class<T> clazz, String[] name, Object... value) {
        return EntityManagerUtil.queryLike(getEntityManager(), clazz, name, value);
    }
    @Override
    public <T> List<T> queryLike(Class<T> clazz, Map<String, Object> params) {
        return EntityManagerUtil.queryLike(getEntityManager(), clazz, params);
    }

    @Override
    public <T> List<T> query(Class<T> clazz, String name, Object value, int first, int maxResult, String sort, boolean desc) {
        // The single name and value go to EntityManagerUtil unwrapped, along with the page bounds
        // and sort, unlike the unpaged single-name forms above, which wrap them in arrays first.
        return EntityManagerUtil.query(getEntityManager(), clazz, name, value, first, maxResult, sort, desc);
    }
    @Override
    public <T> List<T> query(Class<T> clazz, String[] name, Object[] value, int first, int maxResult, String sort, boolean desc) {
        return EntityManagerUtil.query(getEntityManager(), clazz, name, value, first, maxResult, sort, desc);
    }
    @Override
    public <T> List<T> query(Class<T> clazz, Map<String, Object> params, int first, int maxResult, String sort, boolean desc) {
        return EntityManagerUtil.query(getEntityManager(), clazz, params, first, maxResult, sort, desc);
    }
    @Override
    public <T> List<T> queryLike(Class<T> clazz, String[] name, Object[] value, int first, int maxResult, String sort, boolean desc) {
        return EntityManagerUtil.queryLike(getEntityManager(), clazz, name, value, first, maxResult, sort, desc);
    }
    @Override
    public <T> List<T> queryLike(Class<T> clazz, Map<String, Object> params, int first, int maxResult, String sort, boolean desc) {
        return EntityManagerUtil.queryLike(getEntityManager(), clazz, params, first, maxResult, sort, desc);
    }
    @Override
    public <T> List<T> query(CriteriaQuery<T> cq, int first, int maxResult) {
        return EntityManagerUtil.query(getEntityManager(), cq, first, maxResult);
    }
    @Override
    public <T> List<T> query(CriteriaQuery<T> cq) {
        return EntityManagerUtil.query(getEntityManager(), cq);
    }
    @Override
    public <T> int queryCount(CriteriaQuery<T> cq) {
        return EntityManagerUtil.queryCount(getEntityManager(), cq);
    }

    //    C  O  U  N  T       查  询
    @Override
    public <T> int queryCount(Class<T> clazz) {
        return EntityManagerUtil.queryCount(getEntityManager(), clazz);
    }
    @Override
    public <T> int queryCount(Class<T> clazz, String name, Object value) {
        // Uses the same wrapping as query(Class, String, Object): one name in an array and value
        // as the only vararg.
        return queryCount(clazz, new String[] { name }, value);
    }
    @Override
    public <T> int queryCount(Class<T> clazz, String[] name, Object... value) {
        return EntityManagerUtil.queryCount(getEntityManager(), clazz, name, value);
    }
    @Override
    public <T> int queryLikeCount(Class<T> clazz, String[] name, Object... value) {
        return EntityManagerUtil.queryLikeCount(getEntityManager(), clazz, name, value);
    }
    @Override
    public <T> PageResult<T> query(Class<T> clazz, Map<String, Object> filters, int first, int pageSize, String[] sortFields, String[] sortOrder) {
        // Sorting on several fields uses sortFields and sortOrder as parallel arrays. The filters
        // and page bounds go along unchanged, and the result comes back as a PageResult instead of
        // a bare list.
        return EntityManagerUtil.query(getEntityManager(), clazz, filters, first, pageSize, sortFields, sortOrder);
    }
    @Override
    public <T> List<T> queryAll(Class<T> clazz) {
        return EntityManagerUtil.queryAll(getEntityManager(), clazz);
    }
    @Override
    public <T> List<T> queryAll(Class<T> clazz, String sort, boolean desc) {
        return EntityManagerUtil.queryAll(getEntityManager(), clazz, sort, desc);
    }
    @Override
    public <T> List<T> queryAll(Class<T> clazz, String[] sort, boolean desc) {
        return EntityManagerUtil.queryAll(getEntityManager(), clazz, sort, desc);
    }
    @Override
    public <T> T getReference(Class<T> clazz, Object obj){
        // Under the JPA contract this may return an uninitialised proxy without reading the
        // database. A missing row can then surface as EntityNotFoundException on first access
        // instead of here.
        return getEntityManager().getReference(clazz, obj);
    }
    @Override
    public void flush() {
        // Writes the pending changes of the persistence context to the database within the current
        // transaction without committing it.
        getEntityManager().flush();
    }
    @Override
    public void          lock                   (Object o, LockModeType lockModeType){
        // Under the JPA contract the entity must be managed and a transaction active, or the
        // manager throws.
        getEntityManager().lock(o,lockModeType);
    }
    @Override
    public void          lock                   (Object o, LockModeType lockModeType, Map<String, Object> stringObjectMap){
        getEntityManager().lock(o,lockModeType,stringObjectMap);
    }
    @Override
    public void          refresh                (Object o){
        // Overwrites o's state with the current database row, so unflushed changes to o are lost.
        getEntityManager().refresh(o);
    }
    @Override
    public void          refresh                (Object o, Map<String, Object> stringObjectMap){
        getEntityManager().refresh(o, stringObjectMap);
    }
    @Override
    public void          refresh                (Object o, LockModeType lockModeType){
        getEntityManager().refresh(o,lockModeType);
    }
    @Override
    public void          refresh                (Object o, LockModeType lockModeType, Map<String, Object> stringObjectMap){
        getEntityManager().refresh(o,lockModeType,stringObjectMap );
    }
    @Override
    public void clear() {
        // Detaches every managed entity, so changes not yet flushed are not written.
        getEntityManager().clear();
    }
    @Override
    public Object detach(Object o){
        // Returns its argument so calls can be chained. A null argument short-circuits before the
        // EntityManager is reached.
        if ( o == null ) { return null; }
        getEntityManager().detach(o);
        return o;
    }
    @Override
    public <T> T unlazy(Object o) {
          // The object's runtime class becomes the target type, so the copy is built as whatever
          // class the instance actually has.
          return  o==null ? null : unlazy((Class<T>) o.getClass(), o);
    }

    // 复制对象，并把集合字段和LAZY的ManyToOne字段取出来放入新对象
    @Override
    public <T> T unlazy(Class<T> clazz, Object obj){
        // 建立新对象
        Object toobj;
        // A null source yields null without any copying or reflection.
        if ( obj == null ) {
            toobj = null;
        } else {

            // 如果有集合或者关联关系也需要加入进来，构成对象关系用的
            toobj = ObjectUtil.copyObject(obj, clazz);

            //使用新对象，那么需要找到所有的lazy字段，去掉lazy而已
            Field[] fields = clazz.getDeclaredFields();
            // Only fields declared directly on clazz are examined, because getDeclaredFields
            // leaves out inherited ones, so relations declared in a superclass keep whatever
            // copyObject gave the copy. Relation annotations are accepted on either the field or
            // its getter, which covers both field and property mappings.
            for (Field field  :  fields) {
                Method getMethod = FieldUtil.getGetMethod(field);
                Method setMethod = FieldUtil.getSetMethod(field);
                // 字段是Set, 方法是Set
                if ( FieldUtil.hasAnnotation(field, ManyToMany.class) ||
                     FieldUtil.hasAnnotation(field, OneToMany.class)  ||
                     FieldUtil.hasAnnotation(field, ElementCollection.class) ||
                     MethodUtil.hasAnnotation(getMethod, ManyToMany.class) ||
                     MethodUtil.hasAnnotation(getMethod, OneToMany.class)  ||
                     MethodUtil.hasAnnotation(getMethod, ElementCollection.class)
                    ) {
                    // The getter is looked up again against obj itself, and this reassigned getter
                    // is also the one the ManyToOne check below sees for collection fields.
                    getMethod = FieldUtil.getGetMethod(obj, field.getName());
                    final Collection result = (Collection)MethodUtil.invokeMethod(obj, getMethod);
                    // The source collection is read through its getter and its elements are added
                    // to a fresh HashSet or ArrayList, so the copy holds a new plain collection
                    // rather than the instance the source holds; iterating it in addAll is what
                    // forces a lazy collection to load. Any ordering of a set is lost in the
                    // HashSet. A null result, or a collection that is neither a Set nor a List,
                    // leaves the copy's field as copyObject set it.
                    if ( result instanceof Set ) {
                        final Set set = new HashSet();
                        set.addAll(result);
                        MethodUtil.invokeMethod(toobj, setMethod, set);
                    } else if (result instanceof List) {
                        final List list = new ArrayList();
                        list.addAll(result);
                        MethodUtil.invokeMethod(toobj, setMethod, list);
                    }
                }

                // 找到ManyToOne  这个只能用set方法
                // 字段是CLASS，方法是Class
                ManyToOne manyToOne = field.getAnnotation(ManyToOne.class);
                // Property-mapped entities put ManyToOne on the getter, so the getter is checked
                // when the field carries no such annotation.
                if ( manyToOne==null && getMethod!=null ) {
                    manyToOne = getMethod.getAnnotation(ManyToOne.class);
                }
                // Fields without ManyToOne end their iteration here; the collection step above has
                // already run for them.
                if ( manyToOne == null ) { continue; }
                // Only LAZY many-to-one targets are replaced, and EAGER ones keep what copyObject
                // gave the copy. Example: for a field customer marked fetch = LAZY, the source's
                // customer is read through its getter and replaced on the copy by a copyObject
                // copy of the declared Customer type.
                if ( manyToOne.fetch() == FetchType.LAZY ) {
                    getMethod = FieldUtil.getGetMethod(obj, field.getName());
                    Object value = MethodUtil.invokeMethod(obj, getMethod);
                    if (value != null) {
                        //copy这个对象
                        value = ObjectUtil.copyObject(value, field.getType());
                        // The related object is copied as the field's declared type, not its
                        // runtime class, so the copy is of the mapped class even if the getter
                        // returned a subclass instance; a null target is skipped and the copy
                        // keeps its own value.
                        MethodUtil.invokeMethod(toobj, setMethod, value);
                    }
                }
            } // for
        }
        // The cast matches because the copy was built as clazz, which is the caller's T.
        return (T)toobj;
    }
    @Override
    public boolean contains(Object o){
        // Reports whether o is currently managed by this persistence context.
        return getEntityManager().contains(o);
    }
    @Override
    public <T> TypedQuery<T> createQuery(CriteriaQuery<T> tCriteriaQuery){
        return  getEntityManager().createQuery(tCriteriaQuery);
    }
    @Override
    public <T> TypedQuery<T> createQuery(String qlString, Class<T> tClass){
        return  getEntityManager().createQuery(qlString,tClass);
    }
    @Override
    public void persist(Object o){
        EntityManagerUtil.persist(getEntityManager(),o);
    }
    @Override
    public <T> T merge(T o){
        // The returned instance is the managed one, while o itself stays detached, so callers must
        // keep using the return value.
        return getEntityManager().merge(o);
    }
    @Deprecated
    public void mergePersist(Object o){
        // persist is applied to the managed copy that merge returned, not to o, which stays
        // detached. Under JPA, persist on an already managed entity does nothing apart from
        // cascading.
        Object merged = getEntityManager().merge(o);
        getEntityManager().persist(merged);
    }

    //    F   I   N   D  查  询
    @Override
    public <T> T find(Class<T> tClass, Object o){
        // Returns null when no row has that primary key, per the EntityManager contract.
        return getEntityManager().find(tClass,o);
    }
    @Override
    public <T> Collection<T> find(Class<T> tClass, Object... o) {
        // Several keys go through EntityManagerUtil and come back as a collection; a call with a
        // single key resolves to find(Class, Object) above instead.
        return EntityManagerUtil.find(getEntityManager(), tClass, o);
    }
    @Override
    public <T> T find(Class<T> tClass, Object o, Map<String, Object> stringObjectMap){
        // The map carries standard or provider-specific properties that apply to this lookup only.
        return getEntityManager().find(tClass, o, stringObjectMap);
    }
    @Override
    public <T> T find(Class<T> tClass, Object o, LockModeType lockModeType){
        return getEntityManager().find(tClass, o, lockModeType);
    }
    @Override
    public <T> T find(Class<T> tClass, Object o, LockModeType lockModeType, Map<String, Object> stringObjectMap){
        return getEntityManager().find(tClass, o, lockModeType, stringObjectMap);
    }
}
