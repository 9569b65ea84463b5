package com.landatro.javase.jpa;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * The EntityManager bound to the current thread, and one EntityManagerFactory per persistence unit.
 */
public class EntityContext {

	private static final ThreadLocal<EntityManager> entityManager = new ThreadLocal<EntityManager>();
	private static final Map<String, EntityManagerFactory> factories = new HashMap<String, EntityManagerFactory>();

	public static EntityManager getEntityManager() {
		return entityManager.get();
	}

	/** Binds the manager to the current thread; null unbinds it. */
	public static void setEntityManager(EntityManager em) {
		if (em == null) {
			entityManager.remove();
		} else {
			entityManager.set(em);
		}
	}

	/** The unit's factory, built once from META-INF/persistence.xml; null when the unit can't be built. */
	public static synchronized EntityManagerFactory getEntityManagerFactory(String unitName) {
		EntityManagerFactory emf = factories.get(unitName);
		if (emf == null) {
			try {
				emf = Persistence.createEntityManagerFactory(unitName);
				factories.put(unitName, emf);
			} catch (RuntimeException e) {
				// no such unit, or it can't start: the caller gets null
			}
		}
		return emf;
	}
}
