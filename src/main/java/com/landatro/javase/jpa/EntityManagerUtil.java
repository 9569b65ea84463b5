/*
 * Static helpers that wrap JPA EntityManager work: running a task inside a transaction, loading by
 * id, building Criteria queries from name/value pairs or maps, counting, paging, native SQL, and
 * persisting or removing entities. Most list queries end in query(em, cq) or query(em, cq, first,
 * maxResult), and counts end in queryCount(em, cq). In those methods a failure while the query
 * runs comes back as an empty list or 0 rather than as an exception. Filters become predicates
 * through three builders: getPredicate, the createCriteria* methods and the reflective
 * createPredicate, each with its own matching rules. The caller supplies and owns the
 * EntityManager in every method except execute, which creates and closes its own.
 */
package com.landatro.javase.jpa;

import com.landatro.javase.lang.DateSpan;
import com.landatro.javase.lang.FieldUtil;
import com.landatro.javase.lang.IntegerSpan;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.page.PageResult;
import com.landatro.javase.util.DataUtil;
import com.landatro.javase.util.DateUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every member is static and holds no state apart from the shared logger, so callers pass the
 * EntityManager into each call.
 */
public class EntityManagerUtil {
    /**
     * Shared logger used by execute, by the querySingle error and timing lines, and by the
     * elapsed-time lines of the removal methods.
     */
    static Log log = LogFactory.getLog("EntityUtil");

    /**
     * Loads each id with em.find in argument order, after flattening ids given as nested Object[]
     * arrays. An id with no matching row adds a null element, because em.find returns null in that
     * case.
     */
    public static <T> Collection<T> find(EntityManager em, Class<T> tClass, Object... ids) {
        return find(em, new ArrayList<T>(), tClass, ids);
    }

    /**
     * Runs task in a fresh EntityManager and transaction for the named persistence unit, and
     * returns false only when EntityContext has no factory for unitName. While the task runs, the
     * manager is registered through EntityContext.setEntityManager, and it is cleared again on
     * both the success and the failure path. A task that throws has its transaction rolled back
     * and the manager closed before the throwable is rethrown. Otherwise the transaction commits,
     * or rolls back if it is rollback-only, and true is returned in either case.
     */
    public static boolean execute(String unitName, Runnable task) {
        boolean ok;
        EntityManagerFactory emf = EntityContext.getEntityManagerFactory(unitName);
        if (emf == null) {
            log.error("Can't find EntityManagerFactory " + unitName);
            ok = false;
        } else {
            EntityManager em = emf.createEntityManager();
            EntityTransaction et = em.getTransaction();

            boolean commitOnSuccess = false;
            try {
                EntityContext.setEntityManager(em);
                et.begin();
                task.run();
            } catch (Throwable e) {
                EntityContext.setEntityManager(null);
                // commitOnSuccess stays false, so this block always takes the rollback in the else
                // branch before it closes the manager and rethrows.
                if (commitOnSuccess) {
                    if (et.getRollbackOnly()) {
                        et.rollback();
                    } else {
                        et.commit();
                    }
                } else {
                    et.rollback();
                }
                em.close();
                throw e;
            }
            ok = true;
            EntityContext.setEntityManager(null);
            // ok is true at this point, so the else rollback is not reached. The rollback-only
            // check covers a task that called setRollbackOnly, because in JPA a commit on such a
            // transaction throws a RollbackException.
            try {
                if (ok) {
                    if (et.getRollbackOnly()) {
                        et.rollback();
                    } else {
                        et.commit();
                    }
                } else {
                    et.rollback();
                }
            } finally {
                // Also closed when the commit throws, e.g. on a constraint violation at flush.
                em.close();
            }
        }
        return ok;
    }

    /**
     * Flattens depth first. For ids (1, new Object[]{2, 3}) it calls em.find for 1, 2 and 3 in
     * that order and appends each result to the shared list, which the outer call returns.
     */
    private static <T> Collection<T> find(EntityManager em, List<T> result, Class<T> tClass, Object[] ids) {
        for (Object id : ids) {
            if (id instanceof Object[]) {
                find(em, result, tClass, (Object[]) id);
            } else {
                result.add(em.find(tClass, id));
            }
        }
        return result;
    }

    /**
     * Builds a JPQL string rather than a criteria query. It uses the entity's simple class name,
     * which matches the default JPA entity name but not an entity name overridden in the mapping.
     * Without an accepted sort the results have no defined order.
     */
    public static <T> List<T> find(EntityManager em, Class<T> clazz, Integer first, Integer maxResult, String sort, boolean desc) {
        StringBuffer hql = new StringBuffer("from " + clazz.getSimpleName() + " ");
        // only plain (optionally dotted) field names, comma separated, may reach the order by clause
        if (StringUtil.isValid(sort) && sort.matches("[\\w.]+(\\s*,\\s*[\\w.]+)*")) {
            // The direction is appended once, after the whole list. For sort "name, age" with desc
            // the clause is "order by name, age  desc", so only age sorts descending and name
            // keeps the default ascending order. A value such as "name desc" fails the pattern,
            // and the query then runs unsorted.
            hql.append("order by " + sort + " ");
            hql.append(desc ? " desc" : " asc");
        }
        Query query = em.createQuery(hql.toString());
        // Paging applies only when both bounds are given; if either one is null, every row is
        // returned.
        if ((first != null) && (maxResult != null)) {
            query.setFirstResult(first);
            query.setMaxResults(maxResult);
        }
        // Hibernate-specific hint that asks for the query cache. JPA providers silently ignore
        // hints they do not recognise.
        query.setHint("org.hibernate.cacheable", true);
        return query.getResultList();
    }

    /**
     * Counts every row of the entity by replacing the selection with count(root). The raw
     * CriteriaQuery is used because the selected type is Long, not T.
     */
    public static <T> int queryCount(EntityManager em, Class<T> clazz) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery cq = cb.createQuery(clazz);
        cq.select(cb.count(cq.from(clazz)));
        return queryCount(em, cq);
    }

    /**
     * Any exception from setting the hint or from getSingleResult leaves the count at 0, so a
     * failed count looks the same as an empty table. The Long that a JPA count returns is
     * converted through DataUtil.getInt, with 0 passed as its second argument.
     */
    public static <T> int queryCount(EntityManager em, CriteriaQuery<T> cq) {
        int count = 0;
        TypedQuery tq = em.createQuery(cq);
        try {
            tq.setHint("org.hibernate.cacheable", true);
            count = DataUtil.getInt(tq.getSingleResult(), 0);
        } catch (Exception e) {
            // pass
        }
        return count;
    }

    /**
     * Pairs name[i] with value[i] through DataUtil.getMap and counts with the reflective filter
     * rules of the map overload further down, not with the getPredicate rules of the array-based
     * builders.
     */
    public static <T> int queryCount(EntityManager em, Class<T> clazz, String[] name, Object[] value) {
        return queryCount(em, clazz, DataUtil.getMap(name, value));
    }

    /**
     * Uses the same pairing as above, but counts with the like rules of createCriteriaLikeQuery.
     */
    public static <T> int queryLikeCount(EntityManager em, Class<T> clazz, String[] name, Object[] value) {
        return queryLikeCount(em, clazz, DataUtil.getMap(name, value));
    }

    /**
     * Builds the filtered like query, then swaps its selection for count(root) so that the where
     * clause is reused unchanged. createCriteriaLikeQuery calls from exactly once, so the first
     * root is the entity root, and the size check only guards the iterator.
     */
    public static <T> int queryLikeCount(EntityManager em, Class<T> clazz, Map<String, Object> params) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery cq = createCriteriaLikeQuery(em, clazz, params);
        Set<Root<?>> roots = cq.getRoots();
        if (roots.size() > 0) {
            cq.select(cb.count(roots.iterator().next()));
        }
        return queryCount(em, cq);
    }

    /**
     * Runs JPQL with positional parameters bound from 1, so objects[0] fills ?1 and objects[1]
     * fills ?2. Any failure, including no row or more than one row, is logged and returns null,
     * which a caller cannot tell apart from a selected null value. The elapsed time is logged in
     * finally, so it is written on success and on failure.
     */
    public static Object querySingle(EntityManager em, String query, Object... objects) {
        long startTime = System.currentTimeMillis();
        Query q = em.createQuery(query);
        for (int i = 0; i < objects.length; i++) {
            q.setParameter(i + 1, objects[i]);
        }
        q.setHint("org.hibernate.cacheable", true);
        try {
            return q.getSingleResult();
        } catch (Exception e) {
            log.error("", e);
        } finally {
            log.info("query take " + (System.currentTimeMillis() - startTime) + ",query=" + query);
        }
        return null;
    }

    /**
     * Named-parameter variant, in which each map key must name a :parameter in the query. Unlike
     * the positional form, it sets no cache hint and logs no timing, but failures still return
     * null.
     */
    public static Object querySingle(EntityManager em, String query, Map<String, Object> params) {
        Query q = em.createQuery(query);
        for (String key : params.keySet()) {
            q.setParameter(key, params.get(key));
        }
        Object singleResult;
        try {
            singleResult = q.getSingleResult();
        } catch (Exception e) {
            log.error("", e);
            singleResult = null;
        }
        return singleResult;
    }

    /**
     * All three count helpers expect the native statement to return one scalar, such as the result
     * of select count(*). That value, or null when nativeQuerySingle fails or em is null, is
     * passed to DataUtil.getInt.
     */
    public static Integer nativeQueryCount(EntityManager em, String sql) {
        return DataUtil.getInt(nativeQuerySingle(em, sql));
    }

    public static Integer nativeQueryCount(EntityManager em, String sql, Object... params) {
        return DataUtil.getInt(nativeQuerySingle(em, sql, params));
    }

    /**
     * Map keys are bound as named parameters through the map form of nativeQuerySingle.
     */
    public static Integer nativeQueryCount(EntityManager em, String sql, Map<String, Object> params) {
        return DataUtil.getInt(nativeQuerySingle(em, sql, params));
    }

    /**
     * In the unpaged forms, first 0 and Integer.MAX_VALUE act as the "no offset" and "no limit"
     * values that the full overload checks.
     */
    public static List nativeQuery(EntityManager em, String sql, Object... params) {
        return nativeQuery(em, sql, 0, Integer.MAX_VALUE, params);
    }

    public static List nativeQuery(EntityManager em, Class clazz, String sql, Object... params) {
        return nativeQuery(em, clazz, sql, 0, Integer.MAX_VALUE, params);
    }

    /**
     * Passing a null class makes the full overload create an untyped native query, whose rows are
     * scalars or one Object[] per row.
     */
    public static List nativeQuery(EntityManager em, String sql, int first, int pageSize, Object... params) {
        return nativeQuery(em, null, sql, first, pageSize, params);
    }

    /**
     * With clazz, rows are mapped to that entity class; without it, JPA returns raw column values.
     * Parameters bind positionally from 1. Paging applies only for first above 0 and for a
     * pageSize other than Integer.MAX_VALUE, so nativeQuery(em, sql, 20, 10) skips 20 rows and
     * returns at most the next 10. A null manager, or any failure from getResultList, returns null
     * rather than an empty list, and the stack trace is printed.
     */
    public static <T> List<T> nativeQuery(EntityManager em, Class<T> clazz, String sql, int first, int pageSize, Object... params) {
        List list;
        if (em != null) {
            Query query;
            if (clazz == null) {
                query = em.createNativeQuery(sql);
            } else {
                query = em.createNativeQuery(sql, clazz);
            }
            for (int i = 0; i < params.length; i++) {
                query.setParameter(i + 1, params[i]);
            }
            if (first > 0) {
                query.setFirstResult(first);
            }
            if (pageSize != Integer.MAX_VALUE) {
                query.setMaxResults(pageSize);
            }
            list = null;
            try {
                list = query.getResultList();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            list = null;
        }
        return list;
    }

    public static Object nativeQuerySingle(EntityManager em, String sql, Object... params) {
        return nativeQuerySingle(em, sql, 0, Integer.MAX_VALUE, params);
    }

    /**
     * Single-row form of the positional native query. Unless pageSize limits the rows, a statement
     * that returns several rows makes getSingleResult throw. That case returns null, just as no
     * row, a null manager or any other failure while running does.
     */
    public static Object nativeQuerySingle(EntityManager em, String sql, int first, int pageSize, Object... params) {
        if (em != null) {
            Query query = em.createNativeQuery(sql);
            for (int i = 0; i < params.length; i++) {
                query.setParameter(i + 1, params[i]);
            }
            if (first > 0) {
                query.setFirstResult(first);
            }
            if (pageSize != Integer.MAX_VALUE) {
                query.setMaxResults(pageSize);
            }
            try {
                return query.getSingleResult();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Object nativeQuerySingle(EntityManager em, String sql, Map<String,Object> params) {
        return nativeQuerySingle(em, sql, 0, Integer.MAX_VALUE, params);
    }

    /**
     * Named-parameter form of the single native query, in which every key of params must appear as
     * a named parameter in the SQL. params must not be null, because its key set is iterated
     * before the query runs.
     */
    public static Object nativeQuerySingle(EntityManager em, String sql, int first, int pageSize, Map<String,Object> params) {
        if (em != null) {
            Query query = em.createNativeQuery(sql);
            for (String key:params.keySet()) {
                query.setParameter(key, params.get(key));
            }
            if (first > 0) {
                query.setFirstResult(first);
            }
            if (pageSize != Integer.MAX_VALUE) {
                query.setMaxResults(pageSize);
            }
            try {
                return query.getSingleResult();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static List nativeQuery(EntityManager em, String sql, Map<String, Object> params) {
        return nativeQuery(em, sql, 0, Integer.MAX_VALUE, params);
    }

    /**
     * Named-parameter list query. It uses the same paging values as the positional form and also
     * returns null for a null manager or a failed run.
     */
    public static List nativeQuery(EntityManager em, String sql, int first, int pageSize, Map<String, Object> params) {
        if (em != null) {
            Query query = em.createNativeQuery(sql);
            for (String key:params.keySet()) {
                query.setParameter(key, params.get(key));
            }
            if (first > 0) {
                query.setFirstResult(first);
            }
            if (pageSize != Integer.MAX_VALUE) {
                query.setMaxResults(pageSize);
            }
            try {
                return query.getResultList();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Finds one entity whose field equals value, using the array form of createCriteriaQuery; a
     * null value becomes an IS NULL test.
     */
    public static <T> T querySingle(EntityManager em, Class<T> clazz, String name, Object value) {
        return querySingle(em, clazz, new String[]{name},new Object[]{value});
    }

    /**
     * name and value are parallel arrays, and value needs at least as many entries as name. The
     * first pair may be a dotted path; later pairs are direct attributes compared by equality.
     */
    public static <T> T querySingle(EntityManager em, Class<T> clazz, String[] name, Object[] value) {
        CriteriaQuery<T> cq = createCriteriaQuery(em, clazz, name, value);
        return querySingle(em, cq);
    }

    /**
     * In the map form, only the entry that iteration visits first may be a dotted path or use IN
     * or IS NULL matching. With a HashMap, which entry comes first depends on hash order, not
     * insertion order.
     */
    public static <T> T querySingle(EntityManager em, Class<T> clazz, Map<String,Object> params) {
        CriteriaQuery<T> cq = createCriteriaQuery(em, clazz, params);
        return querySingle(em, cq);
    }

    /**
     * Limits the query to one row, so several matches return the first one instead of throwing;
     * without an ordering, the database decides which row that is. No match, or any failure while
     * running, returns null.
     */
    public static <T> T querySingle(EntityManager em, CriteriaQuery<T> cq) {
        TypedQuery tq = em.createQuery(cq);
        Object result = null;
        try {
            tq.setFirstResult(0);
            tq.setMaxResults(1);
            tq.setHint("org.hibernate.cacheable", true);
            result = tq.getSingleResult();
        } catch (Exception e) {
            // pass
        }
        return (T) result;
    }

    /**
     * Builds an AND of equality tests, one per name/value pair, and always sorts by sortBy, so
     * sortBy must name an attribute of the entity. Unlike the builders below, this method does not
     * turn arrays or collections into IN tests.
     */
    public static <T> List<T> query(EntityManager em, Class<T> clazz, String[] name, Object[] value, String sortBy, boolean desc) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root root = cq.from(clazz);

        Predicate predicate = null;
        for (int i = 0; i < name.length; i++) {
            if (predicate == null) {
                predicate = cb.equal(root.get(name[i]), value[i]);
            } else {
                predicate = cb.and(predicate, cb.equal(root.get(name[i]), value[i]));
            }
        }
        if (predicate != null) {
            cq.where(predicate);
        }
        if (desc) {
            cq.orderBy(cb.desc(root.get(sortBy)));
        } else {
            cq.orderBy(cb.asc(root.get(sortBy)));
        }

        return query(em, cq);
    }

    /**
     * Delegates to the paged map query with first 0 and maxResult -1. query(em, cq, first,
     * maxResult) sets a limit only when maxResult is above 0, so -1 returns every match.
     */
    public static <T> List<T> query(EntityManager em, Class<T> clazz, Map<String, Object> params, String sortBy, boolean desc) {
        return query(em, clazz, params,0,-1, sortBy, desc);
    }


    /**
     * Passes a null sort, which reaches the reflective query as sortFields {null}. Null sort
     * fields are skipped there, so the result is unordered.
     */
    public static <T> List<T> query(EntityManager em, Class<T> clazz, Map<String, Object> params) {
        return query(em, clazz, params, null, false);
    }

    /**
     * Pairs the arrays into a map, so the reflective createPredicate rules apply instead of the
     * getPredicate rules of the array-based builders.
     */
    public static <T> List<T> query(EntityManager em, Class<T> clazz, String[] name, Object[] value) {
         return query(em, clazz, DataUtil.getMap(name, value));
    }

    /**
     * Only the first pair gets the fuller handling. A dotted name such as "dept.name" is walked
     * with chained get calls, and a null value becomes IS NULL. A plain first name goes through
     * getPredicate, so it also accepts arrays and collections as IN. Every later pair is ANDed as
     * a plain equality test on a direct attribute of the root.
     */
    private static <T> CriteriaQuery<T> createCriteriaQuery(EntityManager em, Class<T> clazz, String[] name, Object[] value) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);

        Root root = cq.from(clazz);
        Predicate predicate = null;
        for (int i = 0; i < name.length; i++) {
            if (predicate == null) {
                String[] fieldName = name[i].split("\\.");
                if (fieldName != null && fieldName.length > 1) {
                    Path p = null;
                    for (String field : fieldName) {
                        if (p == null) {
                            p = root.get(field);
                        } else {
                            p = p.get(field);
                        }
                    }
                    // A dotted path compares by equality even when the value is an array; only the
                    // plain-name branch below goes through getPredicate.
                    if (value[i] != null) {
                        predicate = cb.equal(p, value[i]);
                    } else {
                        predicate = cb.isNull(p);
                    }
                } else {
                    if (value[i] != null) {
                        predicate = getPredicate(cb, root.get(name[i]), value[i]);
                    } else {
                        predicate = cb.isNull(root.get(name[i]));
                    }
                }
            } else {
                predicate = cb.and(predicate, cb.equal(root.get(name[i]), value[i]));
            }
        }
        if (predicate != null) {
            cq.where(predicate);
        }


        return cq;
    }

    //数据库模糊查询，一般处理字符串，Object，Number等转为相等查询
    private static <T> CriteriaQuery<T> createCriteriaLikeQuery(EntityManager em, Class<T> clazz, String[] name, Object[] value) {
        // The contains match is reached only for a dotted first name with a String value:
        // {"dept.name"} with "ab" gives dept.name LIKE '%ab%'. A plain first name such as {"name"}
        // with "ab" is an exact equality test, and later pairs are equality tests too.
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);

        Root root = cq.from(clazz);
        Predicate predicate = null;
        for (int i = 0; i < name.length; i++) {
            if (predicate == null) {
                String[] fieldName = name[i].split("\\.");
                if (fieldName != null && fieldName.length > 1) {
                    Path p = null;
                    for (String field : fieldName) {
                        if(p == null) {
                            p = root.get(field);
                        } else {
                            p = p.get(field);
                        }
                    }
                    if (value[i]!=null) {
                        if (value[i] instanceof String) {
                            predicate = cb.like(p, "%"+value[i]+"%");
                        } else {
                            predicate = cb.equal(p, value[i]);
                        }
                    } else {
                        predicate = cb.isNull(p);
                    }
                } else {
                    if (value[i] != null) {
                        predicate = cb.equal(root.get(name[i]), value[i]);
                    } else {
                        predicate = cb.isNull(root.get(name[i]));
                    }
                }
            } else {
                predicate = cb.and(predicate, cb.equal(root.get(name[i]), value[i]));
            }
        }
        if (predicate != null) {
            cq.where(predicate);
        }


        return cq;
    }

    /**
     * Equality builder for maps. The first entry visited goes through getPredicate, and a dotted
     * key is walked as a path. Each further entry is ANDed as cb.equal on a direct attribute, so
     * dotted keys and IN lists are handled only in that first entry.
     */
    private static <T> CriteriaQuery<T> createCriteriaQuery(EntityManager em, Class<T> clazz, Map<String,Object> params) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);

        Root root = cq.from(clazz);
        Predicate predicate = null;
        for (String key:params.keySet()) {
            Object value = params.get(key);
            {
                if (predicate == null) {
                    String[] fieldName = key.split("\\.");
                    if (fieldName != null && fieldName.length > 1) {
                        Path p = null;
                        for (String field : fieldName) {
                            if(p == null) {
                                p = root.get(field);
                            } else {
                                p = p.get(field);
                            }
                        }
                        predicate = getPredicate(cb, p, value);
                    } else {
                        predicate = getPredicate(cb, root.get(key), value);
                    }
                } else {
                    predicate = cb.and(predicate, cb.equal(root.get(key), value));
                }
            }
        }
        if (predicate != null) {
            cq.where(predicate);
        }


        return cq;
    }

    // 模糊,一般处理字符串，Object，Number等转为相等查询
    private static <T> CriteriaQuery<T> createCriteriaLikeQuery(EntityManager em, Class<T> clazz, Map<String,Object> params) {
        // Same as the map form of createCriteriaQuery, except every String value becomes a
        // contains match, as in queryLike.
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);

        Root root = cq.from(clazz);
        Predicate predicate = null;
        for (String key:params.keySet()) {
            Object value = params.get(key);
            {
                if (predicate == null) {
                    String[] fieldName = key.split("\\.");
                    if (fieldName != null && fieldName.length > 1) {
                        Path p = null;
                        for (String field : fieldName) {
                            if(p == null) {
                                p = root.get(field);
                            } else {
                                p = p.get(field);
                            }
                        }
                        predicate = getPredicate(cb, p, value, true);
                    } else {
                        predicate = getPredicate(cb, root.get(key), value, true);
                    }
                } else {
                    // Later entries also go through getPredicate, so they keep IS NULL, IN and
                    // contains matching. Their keys, however, are read as direct attributes and
                    // are not split on dots.
                    predicate = cb.and(predicate, getPredicate(cb, root.get(key), value, true));
                }
            }
        }
        if (predicate != null) {
            cq.where(predicate);
        }


        return cq;
    }
    
    /**
     * Selects every row with no filter and no defined order; a failure while running comes back as
     * an empty list through query(em, cq).
     */
    public static <T> List<T> queryAll(EntityManager em, Class<T> clazz) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        cq.from(clazz);
        return query(em, cq);
    }

    public static <T> List<T> queryAll(EntityManager em, Class<T> clazz, String sort, boolean desc) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root<T> root = cq.from(clazz);
        if (desc) {
            cq.orderBy(cb.desc(root.get(sort)));
        } else {
            cq.orderBy(cb.asc(root.get(sort)));
        }
        return query(em, cq);
    }

    /**
     * All sort attributes share the same direction: for sort {"name", "age"} with desc, the order
     * is name desc, age desc. An empty array gives an empty order list, which under the JPA API
     * clears any ordering.
     */
    public static <T> List<T> queryAll(EntityManager em, Class<T> clazz, String[] sort, boolean desc) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root<T> root = cq.from(clazz);
        List<Order> orders = new ArrayList<Order>();
        for (String s:sort) {
            if (desc) {
                orders.add(cb.desc(root.get(s)));
            } else {
                orders.add(cb.asc(root.get(s)));
            }
        }
        cq.orderBy(orders);
        return query(em, cq);
    }

    /**
     * Unfiltered page. In query(em, cq, first, maxResult), a first below 0 leaves the offset
     * unset, and a maxResult of 0 or less leaves the limit unset.
     */
    public static <T> List<T> query(EntityManager em, Class<T> clazz, int first, int maxResult, String sort, boolean desc) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root<T> root = cq.from(clazz);
        if (desc) {
            cq.orderBy(cb.desc(root.get(sort)));
        } else {
            cq.orderBy(cb.asc(root.get(sort)));
        }
        return query(em, cq, first, maxResult);
    }

    /**
     * Both single-field forms wrap their pair in one-element arrays. query then follows the
     * reflective map rules, and queryLike follows the array-based like rules.
     */
    public static <T> List<T> query(EntityManager em, Class<T> clazz, String name, Object value, int first, int maxResult, String sort, boolean desc) {
        return query(em, clazz, new String[]{name}, new Object[]{value}, first, maxResult, sort, desc);
    }

    public static <T> List<T> queryLike(EntityManager em, Class<T> clazz, String name, Object value, int first, int maxResult, String sort, boolean desc) {
        return queryLike(em, clazz, new String[]{name}, new Object[]{value}, first, maxResult, sort, desc);
    }

    /**
     * Pairs the arrays into a map and continues with the map overload.
     */
    public static <T> List<T> query(EntityManager em, Class<T> clazz,  String[] name, Object[] value, int first, int maxResult, String sort, boolean desc) {
        Map<String,Object> filters = DataUtil.getMap(name,value);
        return query(em,clazz,filters,first,maxResult,sort,desc);
    }

    public static <T> List<T> query(EntityManager em, Class<T> clazz, Map<String,Object> params, int first, int maxResult, String sort, boolean desc) {
        // Turns the boolean into the sort-order value that the PageResult query checks.
        // "DESCENDING" gives descending order; an empty string matches nothing there and so gives
        // ascending order.
        return query(em,clazz,params,first,maxResult,new String[]{sort},new String[]{desc ?"DESCENDING":""});
    }

    private static Predicate getPredicate(CriteriaBuilder cb, Path path, Object value) {
        return getPredicate(cb,path,value,false);
    }

    /**
     * Checks run in order. null gives IS NULL, and any object array or Collection gives IN; a
     * String[] counts as an object array here. A String with like set gives a contains pattern,
     * and everything else, including a primitive int[], is an equality test. The value is
     * concatenated without escaping, so % and _ inside it keep their wildcard meaning.
     */
    private static Predicate getPredicate(CriteriaBuilder cb, Path path, Object value,boolean like) {
        return value == null ? cb.isNull(path)
                : value instanceof Object[] ? path.in((Object[]) value)
                : value instanceof Collection ? path.in((Collection) value)
                : value instanceof String && like ? cb.like(path, "%"+value+"%")
                : cb.equal(path, value);
    }

    /**
     * Each String value becomes a contains match that is ANDed in. A non-String value in the first
     * pair goes through getPredicate (IS NULL, IN or equality), while later non-String values are
     * plain equality tests. sort is always applied, so it must name an attribute; first and
     * maxResult follow the paging rules of query(em, cq, first, maxResult).
     */
    public static <T> List<T> queryLike(EntityManager em, Class<T> clazz, String[] name, Object[] value, int first, int maxResult, String sort, boolean desc) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root<T> root = cq.from(clazz);

        Predicate predicate = null;
        for (int i = 0; i < name.length; i++) {
            Path path = root.get(name[i]);
            if (value[i] instanceof String) {
                if (predicate == null) {
                    predicate = cb.like(path, "%" + value[i] + "%");
                } else {
                    predicate = cb.and(predicate, cb.like(path, "%" + value[i] + "%"));
                }
            } else {
                if (predicate == null) {
                    predicate = getPredicate(cb, path, value[i]);
                } else {
                    predicate = cb.and(predicate, cb.equal(path, value[i]));
                }
            }
        }
        if (desc) {
            cq.orderBy(cb.desc(root.get(sort)));
        } else {
            cq.orderBy(cb.asc(root.get(sort)));
        }
        if (predicate != null) {
            cq.where(predicate);
        }
        return query(em, cq, first, maxResult);
    }

    /**
     * Map version of the paged array form, with the same rules. A non-String value gets
     * getPredicate only when it is the first entry the map's iteration visits.
     */
    public static <T> List<T> queryLike(EntityManager em, Class<T> clazz, Map<String,Object> params, int first, int maxResult, String sort, boolean desc) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root<T> root = cq.from(clazz);

        Predicate predicate = null;
        for (String name:params.keySet()) {
            Object value = params.get(name);
            Path path = root.get(name);
            if (value instanceof String) {
                if (predicate == null) {
                    predicate = cb.like(path, "%" + value + "%");
                } else {
                    predicate = cb.and(predicate, cb.like(path, "%" + value + "%"));
                }
            } else {
                if (predicate == null) {
                    predicate = getPredicate(cb, path, value);
                } else {
                    predicate = cb.and(predicate, cb.equal(path, value));
                }
            }
        }
        if (desc) {
            cq.orderBy(cb.desc(root.get(sort)));
        } else {
            cq.orderBy(cb.asc(root.get(sort)));
        }
        if (predicate != null) {
            cq.where(predicate);
        }
        return query(em, cq, first, maxResult);
    }

    /**
     * Sends a single pair to the unpaged array form, so a String becomes a contains match.
     */
    public static <T> List<T> queryLike(EntityManager em, Class<T> clazz, String name, Object value) {
        return queryLike(em, clazz, new String[]{name}, new Object[]{value});
    }

    /**
     * A String value is a contains match; any other value goes through getPredicate (equality,
     * IN or IS NULL).
     */
    public static <T> List<T> queryLike(EntityManager em, Class<T> clazz, String[] name, Object[] value) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root<T> root = cq.from(clazz);

        Predicate predicate = null;
        // Unlike the paged form above, every pair goes through getPredicate, not only the first.
        // Later null values therefore still become IS NULL, and arrays still become IN.
        for (int i = 0; i < name.length; i++) {
            if (predicate == null) {
                predicate = getPredicate(cb, root.get(name[i]), value[i], true);
            } else {
                predicate = cb.and(predicate, getPredicate(cb, root.get(name[i]), value[i], true));
            }
        }
        if (predicate != null) {
            cq.where(predicate);
        }
        return query(em, cq);
    }

    /**
     * Map form of the unpaged like query. Entries are ANDed in the map's iteration order, which
     * changes only the shape of the SQL, not which rows match.
     */
    public static <T> List<T> queryLike(EntityManager em, Class<T> clazz, Map<String,Object> params) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root<T> root = cq.from(clazz);

        Predicate predicate = null;
        for (String name:params.keySet()) {
            Object value = params.get(name);
            if (predicate == null) {
                predicate = getPredicate(cb, root.get(name), value, true);
            } else {
                predicate = cb.and(predicate, getPredicate(cb, root.get(name), value, true));
            }
        }
        if (predicate != null) {
            cq.where(predicate);
        }
        return query(em, cq);
    }

    /**
     * Any exception from the hint or from getResultList becomes a new empty list, so a database
     * error looks the same as no matches.
     */
    public static <T> List<T> query(EntityManager em, CriteriaQuery<T> cq) {
        TypedQuery tq = em.createQuery(cq);
        List resultList;
        try {
            tq.setHint("org.hibernate.cacheable", true);
            resultList = tq.getResultList();
        } catch (Exception e) {
            resultList = new ArrayList<T>();
        }
        return resultList;
    }

    /**
     * first is set whenever it is 0 or more, and maxResult only when it is above 0. For first 40
     * and maxResult 20 the page holds rows 41 to 60; maxResult -1 returns everything from first
     * onward.
     */
    public static <T> List<T> query(EntityManager em, CriteriaQuery<T> cq, int first, int maxResult) {
        TypedQuery tq = em.createQuery(cq);
        if (first >= 0) {
            tq.setFirstResult(first);
        }
        if (maxResult > 0) {
            tq.setMaxResults(maxResult);
        }
        tq.setHint("org.hibernate.cacheable", true);
        List resultList;
        try {
            resultList = tq.getResultList();
        } catch (Exception e) {
            resultList = new ArrayList<T>();
        }
        return resultList;
    }

    /**
     * Builds its where clause with the same createPredicate rules as the PageResult query below.
     * The selection is then swapped to count(root) on a query typed as T, which is why the raw
     * Expression is used.
     */
    public static <T> Integer queryCount(EntityManager em, Class<T> clazz, Map<String, Object> filters) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root<T> root = cq.from(clazz);
        Predicate predicate = createPredicate(clazz, filters, cb, root);
        if (predicate != null) {
            cq.where(predicate);
        }

        Expression count = cb.count(root);
        cq.select(count);

        return queryCount(em, cq);
    }

    /**
     * Counts first with the same criteria, then sets the selection back to the root entity, so one
     * where clause serves both queries. The count runs before any ordering is added, so it has no
     * ORDER BY. When the count is 0, including a count that failed, the page query is skipped and
     * an empty list is returned with that total.
     */
    public static <T> PageResult<T> query(EntityManager em, Class<T> clazz, Map<String, Object> filters, int first, int pageSize, String[] sortFields, String[] sortOrder) {

        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(clazz);
        Root<T> root = cq.from(clazz);
        Predicate predicate = createPredicate(clazz, filters, cb, root);
        if (predicate != null) {
            cq.where(predicate);
        }

        Expression count = cb.count(root);
        cq.select(count);
        int totalCount = queryCount(em, cq);

        cq.select(root);
        if (sortFields != null) {
            List<Order> orderList = new ArrayList<Order>();
            for (int i = 0; i < sortFields.length; i++) {
                if (sortFields[i] != null) {
                    // Only the exact value "DESCENDING" sorts descending; a missing, shorter or
                    // different sortOrder entry sorts ascending. For sortFields {"name", "age"}
                    // and sortOrder {"DESCENDING"}, the order is name desc, age asc. Null sort
                    // fields are skipped.
                    if (sortOrder != null && i < sortOrder.length && "DESCENDING".equals(sortOrder[i])) {
                        orderList.add(cb.desc(root.get(sortFields[i])));
                    } else {
                        orderList.add(cb.asc(root.get(sortFields[i])));
                    }
                }
            }
            cq.orderBy(orderList);
        }
        return totalCount > 0 ? new PageResult<T>(EntityManagerUtil.query(em, cq, first, pageSize), totalCount) : new PageResult<T>(new ArrayList<T>(), totalCount);

    }

    /**
     * Filters whose key FieldUtil.getField does not resolve to a field of tClass are skipped, and
     * the rest are ANDed in map iteration order. A null or empty map gives null, and the callers
     * then leave the query without a where clause.
     */
    private static <T> Predicate createPredicate(Class<T> tClass, Map<String, Object> filters, CriteriaBuilder cb, Root<T> root) {
        Predicate predicate = null;
        if (filters != null && filters.size() > 0) {
            for (String key : filters.keySet()) {
                Object value = filters.get(key);
                Field field = FieldUtil.getField(tClass, key);
                if (field != null) {
                    predicate = createPredicate(value, cb, root, predicate, field, true);
                }
            }
        }
        return predicate;
    }

    /**
     * Chooses the test by the value's type first (null, array, Collection, Number, Date, DateSpan,
     * IntegerSpan) and only then by the field's declared type, so a Number value never reaches the
     * conversion branches below. The and flag chooses AND or OR when joining with current; the
     * only caller here passes true.
     */
    private static Predicate createPredicate(Object value, CriteriaBuilder cb, Root root, Predicate current, Field field, boolean and) {
        Path path = root.get(field.getName());
        Predicate newPredicate;
        if (value == null) {
            newPredicate = cb.isNull(path);
        } else if (value instanceof Object[]) {
            newPredicate = path.in((Object[]) value);
        } else if (value instanceof Collection) {
            newPredicate = path.in((Collection) value);
        } else if (value instanceof Number) {
            newPredicate = cb.equal(path, value);
        } else if (value instanceof Date) {
            // A Date matches the range from that Date to DateUtil.addDay(date, 1). BETWEEN
            // includes both ends, so a value exactly on the upper bound also matches.
            Date date = (Date) value;
            Date endDate = DateUtil.addDay(date, 1);
            newPredicate = cb.between(path, date, endDate);
        } else if (value instanceof DateSpan) {
            DateSpan dateSpan = (DateSpan) value;
            // Spans include both ends through >= begin and <= end; for an IntegerSpan from 1 to 5,
            // the values 1 through 5 match.
            newPredicate = cb.and(
                    cb.greaterThanOrEqualTo(path, dateSpan.getBeginDate()),
                    cb.lessThanOrEqualTo(path, dateSpan.getEndDate()));
        } else if (value instanceof IntegerSpan) {
            IntegerSpan integerSpan = (IntegerSpan) value;
            newPredicate = cb.and(
                    cb.greaterThanOrEqualTo(path, integerSpan.getBeginValue()),
                    cb.lessThanOrEqualTo(path, integerSpan.getEndValue()));
        } else if (DataUtil.isObjectType(field.getType())) {
            // For a field type that DataUtil.isObjectType accepts, this joins that association and
            // compares the joined entity with value.
            newPredicate = cb.equal(root.join(field.getName()), value);
        } else if (String.class.equals(field.getType())) {
            // A String field reaching this point gets a contains match on the value's string form.
            newPredicate = cb.like(path, "%" + value + "%");
        } else if (Number.class.equals(field.getType().getSuperclass())) {
            if (DataUtil.isObjectType(value.getClass())) {
                newPredicate = cb.equal(path, DataUtil.getInt(FieldUtil.getFieldValue(value, "id")));
            } else {
                newPredicate = cb.equal(path, DataUtil.getInt(value));
            }
        } else {
            newPredicate = cb.equal(path, value);
        }
        // When current is null, the new test stands alone; otherwise it is combined with current
        // by AND or OR, according to the flag.
        return and ?
                current == null ? newPredicate : cb.and(current, newPredicate) :
                current == null ? newPredicate : cb.or(current, newPredicate);
    }

    /**
     * Persists every object, descending into Object[] arrays and Collections at any depth, so
     * persist(em, a, List.of(b, c)) persists a, b and c in that order. A null varargs array does
     * nothing.
     */
    public static void persist(EntityManager em, Object... objects) {
        if (objects != null) {
            for (Object obj : objects) {
                if (obj instanceof Object[]) {
                    Object[] objs = (Object[]) obj;
                    for (Object o : objs) {
                        persist(em, o);
                    }
                } else if (obj instanceof Collection) {
                    Collection collection = (Collection) obj;
                    for (Object o : collection) {
                        persist(em, o);
                    }
                } else {
                    em.persist(obj);
                }
            }
        }
    }

    /**
     * Removes entities by id. Elements of int[] and long[] are boxed to Integer and Long, Object[]
     * and Set elements are used as ids as they are, and any other argument is itself an id. Each
     * id is loaded with em.find and then removed, so the boxed type must match the entity's id
     * type for em.find to accept it. The elapsed time is logged even when a removal throws.
     */
    public static void removeObject(EntityManager em, Class clazz, Object... objects) {
        if (objects != null) {
            long startTime = System.currentTimeMillis();
            try {
                for (Object obj : objects) {
                    if (obj instanceof int[]) {
                        int[] intIds = (int[])obj;
                        for(int i : intIds){
                            Object po = em.find(clazz, i);
                            em.remove(po);
                        }
                    } else if (obj instanceof long[]) {
                        long[] longIds = (long[]) obj;
                        for (long l : longIds) {
                            Object po = em.find(clazz, l);
                            em.remove(po);
                        }
                    } else if (obj instanceof Object[]) {
                        Object[] objs = (Object[]) obj;
                        for (Object o : objs) {
                            Object po = em.find(clazz, o);
                            em.remove(po);
                        }
                    } else if (obj instanceof Set) {
                        Set set = (Set) obj;
                        for (Object o : set) {
                            Object po = em.find(clazz, o);
                            em.remove(po);
                        }
                    } else {
                        Object po = em.find(clazz, obj);
                        em.remove(po);
                    }
                }
            } finally {
                log.info("remove take " + (System.currentTimeMillis() - startTime) + ",obj=" + objects);
            }
        }
    }

    /**
     * Removes entity instances, not ids. Object[] arguments are walked recursively, while a
     * Collection's elements are passed straight to em.remove without further unwrapping. The
     * timing is logged in finally.
     */
    public static void remove(EntityManager em, Object obj) {
        if (obj != null) {
            long startTime = System.currentTimeMillis();
            try {
                if (obj instanceof Object[]) {
                    Object[] objs = (Object[]) obj;
                    for (Object o : objs) {
                        remove(em, o);
                    }
                } else if (obj instanceof Collection) {
                    Collection collection = (Collection) obj;
                    for (Object o : collection) {
                        em.remove(o);
                    }
                } else {
                    em.remove(obj);
                }
            } finally {
                log.info("remove take " + (System.currentTimeMillis() - startTime) + ",obj=" + obj);
            }
        }
    }

    /**
     * Deletes each id through delete and always returns null; the per-id results from delete are
     * dropped.
     */
    public static Object remove(EntityManager em, Class clazz, Object... ids) {
        for(Object id : ids){
            delete(em, clazz, id);
        }
        return null;
    }

    public static Object delete(EntityManager em, Class clazz, Object id) {
        // Number and String ids are removed through em.getReference, which need not load the row,
        // and the reference is returned. The order of the instanceof checks matters: Integer[] and
        // Long[] are caught before Number[], so new Integer[]{1, 2} returns null while new
        // Short[]{1, 2} returns an array of references. String[] elements are converted with
        // DataUtil.getInt, whereas a single String id is passed unchanged. A Collection returns a
        // list of per-item results, and any other id type removes nothing and returns null.
        if (id instanceof Number || id instanceof String) {
            Object obj = em.getReference(clazz, id);
            if (obj != null) {
                em.remove(obj);
            }
            return obj;
        } else if (id instanceof int[]) {
            int[] intIds = (int[])id;
            for (int i : intIds) {
                EntityManagerUtil.delete(em,clazz,i);
            }
            return null;
        } else if (id instanceof Integer[]) {
            for (Integer o : (Integer[])id) {
                EntityManagerUtil.delete(em,clazz,o);
            }
            return null;
        } else if (id instanceof long[]) {
            long[] longIds = (long[])id;
            for (long l : longIds) {
                EntityManagerUtil.delete(em,clazz,l);
            }
            return null;
        } else if (id instanceof Long[]) {
            for (Long o : (Long[])id) {
                EntityManagerUtil.delete(em,clazz,o);
            }
            return null;
        } else if (id instanceof Number[]) {
            Number[] ids = (Number[])id;
            Object[] results = new Object[ids.length];
            for (int i = 0;i < ids.length;i++) {
                results[i] = EntityManagerUtil.delete(em,clazz,ids[i]);
            }
            return results;
        } else if (id instanceof String[]) {
            String[] stringIds = (String[])id;
            Object[] results = new Object[stringIds.length];
            for (int i = 0;i < stringIds.length;i++) {
                results[i] = EntityManagerUtil.delete(em,clazz,DataUtil.getInt(stringIds[i]));
            }
            return results;
        } else if (id instanceof Object[]) {
            Object[] objArray = (Object[])id;
            for (Object o : objArray) {
                EntityManagerUtil.delete(em,clazz,o);
            }
            return null;
        } else if(id instanceof Collection){
            List<Object> result = new ArrayList<Object>();
            for(Object item : (Collection)id){
                result.add(EntityManagerUtil.delete(em,clazz,item));
            }
            return result;
        }
        return null;
    }

    /**
     * 构造CriteriaBuilder的like查询
     * @param cb
     * @param root
     * @param name
     * @param keyword
     * @return
     */
    public static Predicate like(CriteriaBuilder cb, Root root, String name,String keyword){
        // Contains match on a string attribute. keyword is concatenated as it is, so a null
        // keyword produces the pattern "%null%", and any % or _ in keyword acts as a wildcard.
        return cb.like(root.<String>get(name),"%"+keyword+"%");
    }
}
