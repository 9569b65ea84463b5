/*
 * Declares the data-access operations. Queries count, fetch one result or fetch lists, selected by
 * a field name, by parallel name and value arrays, or by a name-to-value map, with LIKE variants.
 * Results can be paged by first row and row limit, or sorted by field name with a descending flag.
 * It also covers native SQL and a group of operations that mirror EntityManager.
 */
package com.landatro.javase.jpa;

import com.landatro.javase.page.PageResult;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.persistence.LockModeType;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;

/**
 * The data-access calls of EntityBeanImpl: EntityManagerUtil's jobs without passing an EntityManager.
 */
public interface EntityBean {

	/**
	 * The two overloads differ only in binding: varargs bind by position, and the map binds by
	 * parameter name.
	 */
	Integer nativeExecute(String sql, Object... params);
	Integer nativeExecute(String sql, Map<String, Object> params);
	/**
	 * Varargs form, for persisting several objects in one call.
	 */
	void persist(Object... obj);
	void remove(Object... objects);
	/**
	 * A call such as remove(Item.class, 7) binds here rather than to remove(Object...), because
	 * this overload is more specific when the first argument is a Class.
	 */
	void remove(Class clazz, Object... id);
	<T> int queryCount(Class<T> clazz, Map<String, Object> params);
	<T> int queryLikeCount(Class<T> clazz, Map<String, Object> params);
	/**
	 * For building a CriteriaQuery to pass to the overloads that take one.
	 */
	CriteriaBuilder getCriteriaBuilder();
	<T> T querySingle(Class<T> clazz, String name, Object value);
	<T> T querySingle(Class<T> clazz, String[] name, Object... value);
	<T> T querySingle(Class<T> clazz, Map<String, Object> params);
	/**
	 * Native queries come with or without first and pageSize, with parameters given as a map or as
	 * positional varargs, and return a raw List.
	 */
	List nativeQuery(String sql, int first, int pageSize, Map<String, Object> params);
	List nativeQuery(String sql, Map<String, Object> params);
	/**
	 * Returns one Object instead of a list, for SQL expected to yield a single result.
	 */
	Object nativeQuerySingle(String sql, int first, int pageSize, Map<String, Object> params);
	Object nativeQuerySingle(String sql, Map<String, Object> params);
	Object nativeQuerySingle(String sql, int first, int pageSize, Object... params);
	Object nativeQuerySingle(String sql, Object... params);
	List nativeQuery(String sql, int first, int pageSize, Object... params);
	List nativeQuery(String sql, Object... params);
	<T> List<T> nativeQuery(Class<T> clazz, String sql, int first, int pageSize, Object... params);
	<T> List<T> nativeQuery(Class<T> clazz, String sql, Object... params);
	/**
	 * Counts for native SQL, in both parameter styles.
	 */
	Integer nativeQueryCount(String sql, Object... params);
	Integer nativeQueryCount(String sql, Map<String, Object> params);
	<T> T querySingle(CriteriaQuery<T> cq);
	<T> T joinQuerySingle(Class<T> clazz, String name, Object param);
	<T> List<T> joinQuery(Class<T> clazz, String name, Object param);
	<T> List<T> find(Class<T> clazz, Integer first, Integer maxResult, String sort, boolean desc);
	<T> List<T> query(Class<T> clazz, String name, Object value);
	<T> List<T> query(Class<T> clazz, String name, Object value, String sortBy, boolean desc);
	<T> List<T> query(Class<T> clazz, String sortBy, boolean desc, String[] name, Object... value);
	<T> List<T> query(Class<T> clazz, String sortBy, boolean desc, Map<String, Object> params);
	<T> List<T> query(Class<T> clazz, String[] name, Object[] values, String sortBy, boolean desc);
	<T> List<T> query(Class<T> clazz, Map<String, Object> params, String sortBy, boolean desc);
	<T> List<T> query(Class<T> clazz, String[] name, Object... value);
	<T> List<T> query(Class<T> clazz, int first, int maxResult, String sort, boolean desc);
	<T> List<T> queryLike(Class<T> clazz, String name, Object value, int first, int maxResult, String sort, boolean desc);
	<T> List<T> queryLike(Class<T> clazz, String name, Object value);
	<T> List<T> queryLike(Class<T> clazz, String[] name, Object... value);
	<T> List<T> queryLike(Class<T> clazz, Map<String, Object> params);
	<T> List<T> query(Class<T> clazz, String name, Object value, int first, int maxResult, String sort, boolean desc);
	<T> List<T> query(Class<T> clazz, String[] name, Object[] value, int first, int maxResult, String sort, boolean desc);
	<T> List<T> query(Class<T> clazz, Map<String, Object> params, int first, int maxResult, String sort, boolean desc);
	<T> List<T> queryLike(Class<T> clazz, String[] name, Object[] value, int first, int maxResult, String sort, boolean desc);
	<T> List<T> queryLike(Class<T> clazz, Map<String, Object> params, int first, int maxResult, String sort, boolean desc);
	<T> List<T> query(CriteriaQuery<T> cq, int first, int maxResult);
	<T> List<T> query(CriteriaQuery<T> cq);
	<T> int queryCount(CriteriaQuery<T> cq);
	<T> int queryCount(Class<T> clazz);
	<T> int queryCount(Class<T> clazz, String name, Object value);
	<T> int queryCount(Class<T> clazz, String[] name, Object... value);
	<T> int queryLikeCount(Class<T> clazz, String[] name, Object... value);
	<T> PageResult<T> query(Class<T> clazz, Map<String, Object> filters, int first, int pageSize, String[] sortFields, String[] sortOrder);
	<T> List<T> queryAll(Class<T> clazz);
	<T> List<T> queryAll(Class<T> clazz, String sort, boolean desc);
	<T> List<T> queryAll(Class<T> clazz, String[] sort, boolean desc);
	<T> T getReference(Class<T> clazz, Object obj);
	/**
	 * From here the methods follow EntityManager's names and parameter lists, so callers can use
	 * this interface where they would use the manager.
	 */
	void flush();
	void lock(Object o, LockModeType lockModeType);
	void lock(Object o, LockModeType lockModeType, Map<String, Object> stringObjectMap);
	void refresh(Object o);
	void refresh(Object o, Map<String, Object> stringObjectMap);
	void refresh(Object o, LockModeType lockModeType);
	void refresh(Object o, LockModeType lockModeType, Map<String, Object> stringObjectMap);
	void clear();
	/**
	 * Returns Object, where EntityManager.detach returns nothing.
	 */
	Object detach(Object o);
	<T> T unlazy(Object o);
	<T> T unlazy(Class<T> clazz, Object obj);
	boolean contains(Object o);
	<T> TypedQuery<T> createQuery(CriteriaQuery<T> tCriteriaQuery);
	<T> TypedQuery<T> createQuery(String qlString, Class<T> tClass);
	/**
	 * A single non-array argument picks this overload over persist(Object...), because fixed-arity
	 * methods are tried first. An Object[] argument goes to persist(Object...) and is taken as the
	 * array itself.
	 */
	void persist(Object o);
	<T> T merge(T o);
	<T> T find(Class<T> tClass, Object o);
	<T> Collection<T> find(Class<T> tClass, Object... o);
	<T> T find(Class<T> tClass, Object o, Map<String, Object> stringObjectMap);
	<T> T find(Class<T> tClass, Object o, LockModeType lockModeType);
	<T> T find(Class<T> tClass, Object o, LockModeType lockModeType, Map<String, Object> stringObjectMap);
}
