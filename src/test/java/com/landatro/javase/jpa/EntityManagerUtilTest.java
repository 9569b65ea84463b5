/*
 * Exercises EntityManagerUtil against the "default" persistence unit, seeded once per class with
 * four Items in two Categories inside execute. Code running inside execute reaches that thread's
 * EntityManager through EntityContext. Each test opens its own EntityManager from the factory and
 * closes it afterwards, so assertions read committed data. Tests share the seeded rows.
 * beanPersistsChangesAndRemoves adds item 5 and removes it again, but its note change on item 2
 * stays.
 */
package com.landatro.javase.jpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.landatro.javase.lang.DateSpan;
import com.landatro.javase.lang.IntegerSpan;
import com.landatro.javase.page.PageResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class EntityManagerUtilTest {

	/** A listener configured for Item; it has no preUpdate, which the adapter must tolerate. */
	public static class Recorder {
		/**
		 * Entries read "callback:" plus the entity's toString, which for Item is its name, e.g.
		 * "prePersist:apple".
		 */
		static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

		public void prePersist(Object o) {
			events.add("prePersist:" + o);
		}

		public void postPersist(Object o) {
			events.add("postPersist:" + o);
		}
	}

	static Category food = new Category(1, "food"), tools = new Category(2, "tools");
	EntityManager em;

	/**
	 * The month is 1-based and shifted for GregorianCalendar's 0-based month; day(2, 1, 0) is the
	 * first of February at 00:00 in the default time zone.
	 */
	static Date day(int month, int day, int hour) {
		return new GregorianCalendar(2024, month - 1, day, hour, 0).getTime();
	}

	@BeforeClass
	public static void seed() {
		// The listener class is named under Item's class name plus ".listeners". It is set before
		// seeding so that the seed persists are recorded.
		System.setProperty(Item.class.getName() + ".listeners", Recorder.class.getName());
		assertTrue(EntityManagerUtil.execute("default", new Runnable() {
			public void run() {
				// The Item array is a single argument among the entities, so persist is expected
				// to unpack arrays; the categories come first because the items reference them.
				EntityManagerUtil.persist(EntityContext.getEntityManager(), food, tools, new Object[] {
						new Item(1, "apple", "red", 7, day(1, 5, 10), food),
						new Item(2, "banana", "yellow", 3, day(1, 6, 9), food),
						new Item(3, "axe", "steel", 17, day(2, 1, 0), tools),
						new Item(4, "saw", "teeth", 5, day(3, 1, 0), tools) });
			}
		}));
	}

	@Before
	public void open() {
		em = EntityContext.getEntityManagerFactory("default").createEntityManager();
	}

	@After
	public void close() {
		em.close();
	}

	/**
	 * Keys and values alternate and keep their order; an odd count throws
	 * ArrayIndexOutOfBoundsException on the missing value.
	 */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	public void executeCommitsOrRollsBackOneTransaction() {
		assertTrue(Recorder.events.contains("prePersist:apple") && Recorder.events.contains("postPersist:saw"));
		try {
			EntityManagerUtil.execute("default", new Runnable() {
				public void run() {
					EntityContext.getEntityManager().persist(new Category(8, "lost"));
					throw new IllegalStateException("task failed");
				}
			});
			fail();
		} catch (IllegalStateException e) {
			assertEquals("task failed", e.getMessage());
		}
		// The failed task's Category 8 is expected to be rolled back, and no EntityManager is
		// expected to stay bound to the thread.
		assertNull(em.find(Category.class, 8));
		assertNull(EntityContext.getEntityManager());
		final EntityManager[] held = new EntityManager[1];
		try {
			EntityManagerUtil.execute("default", new Runnable() {
				public void run() {
					held[0] = EntityContext.getEntityManager();
					// Id 1 already belongs to food, so this is expected to end in a
					// PersistenceException, and the EntityManager the task used is expected to be
					// closed anyway.
					held[0].persist(new Category(1, "food again"));
				}
			});
			fail();
		} catch (PersistenceException e) {
			assertFalse(held[0].isOpen());
		}
		assertFalse(EntityManagerUtil.execute("no-such-unit", null));
	}

	@Test
	public void findsListsSortsAndPages() {
		// Ids 1, 3 and 99 are requested; the missing 99 is expected to leave null in its place.
		assertEquals("[apple, axe, null]", EntityManagerUtil.find(em, Item.class, 1, new Object[] {3, 99}).toString());
		// Sorted by qty descending the items are axe 17, apple 7, saw 5, banana 3. Skipping 1 and
		// taking 2 gives apple, saw, so true means descending.
		assertEquals("[apple, saw]", EntityManagerUtil.find(em, Item.class, 1, 2, "qty", true).toString());
		assertEquals("[saw, banana]", EntityManagerUtil.queryAll(em, Item.class, "name", true).subList(0, 2).toString());
		assertEquals(4, EntityManagerUtil.queryCount(em, Item.class));
	}

	@Test
	public void queriesByPairsAndFilterMaps() {
		assertEquals("saw", EntityManagerUtil.querySingle(em, Item.class, "name", "saw").toString());
		// Matching is exact here, so "sa" finds nothing and gives null rather than an exception.
		assertNull(EntityManagerUtil.querySingle(em, Item.class, "name", "sa"));
		assertEquals("saw", EntityManagerUtil.querySingle(em, Item.class, new String[] {"category.name", "qty"},
				new Object[] {"tools", 5}).toString());
		// Every name contains "a". The qty span keeps 7, 3 and 5, so its bounds are inclusive, and
		// drops 17. The key "unknown" is expected to be ignored. That leaves three matches, and
		// the first page of two, sorted by name, is apple and banana.
		PageResult<Item> page = EntityManagerUtil.query(em, Item.class, map("name", "a", "qty", new IntegerSpan(3, 10),
				"unknown", 1), 0, 2, new String[] {"name"}, null);
		assertEquals("[apple, banana]", page.toString());
		assertEquals(3, page.getTotalCount());
		// Apple was made at 10:00, yet a midnight Date matches it, so a Date value is expected to
		// match the whole day.
		assertEquals("[apple]", EntityManagerUtil.query(em, Item.class, map("made", day(1, 5, 0))).toString());
		assertEquals(2, EntityManagerUtil.query(em, Item.class, map("made", new DateSpan(day(1, 1, 0), day(1, 31, 0)))).size());
		assertEquals(2, (int) EntityManagerUtil.queryCount(em, Item.class, map("category", tools)));
	}

	@Test
	public void fuzzyCountAgreesWithFuzzyList() {
		assertEquals("[apple]", EntityManagerUtil.queryLike(em, Item.class, new String[] {"name", "qty"},
				new Object[] {"a", 7}).toString());
		// Axe ("steel") and saw ("teeth") contain both "a" and "ee". With false the order is
		// ascending, the reverse of the true used above.
		Map<String, Object> filter = map("name", "a", "note", "ee");
		assertEquals("[axe, saw]", EntityManagerUtil.queryLike(em, Item.class, filter, 0, 10, "name", false).toString());
		assertEquals(2, EntityManagerUtil.queryLikeCount(em, Item.class, filter));
	}

	@Test
	public void runsCriteriaJpqlAndNativeQueries() {
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Item> cq = cb.createQuery(Item.class);
		Root<Item> root = cq.from(Item.class);
		cq.where(cb.gt(root.<Integer>get("qty"), 5)).orderBy(cb.asc(root.get("qty")));
		assertEquals("[apple, axe]", EntityManagerUtil.query(em, cq).toString());
		assertEquals("axe", EntityManagerUtil.querySingle(em, "select i.name from Item i where i.qty = ?1", 17));
		// All four names contain "a"; a JPQL count comes back as a Long.
		assertEquals(4L, EntityManagerUtil.querySingle(em, "select count(i) from Item i where i.name like :n", map("n", "%a%")));
		assertEquals("[banana, saw]", EntityManagerUtil.nativeQuery(em, Item.class, "select * from Item where qty < ?1 order by qty",
				6).toString());
		// Apple and banana belong to category 1, which is stored in the category_id column.
		assertEquals(2, (int) EntityManagerUtil.nativeQueryCount(em, "select count(*) from Item where category_id = ?1", 1));
	}

	@Test
	public void beanPersistsChangesAndRemoves() {
		final EntityBeanImpl bean = new EntityBeanImpl();
		EntityManagerUtil.execute("default", new Runnable() {
			public void run() {
				bean.persist(new Item(5, "nut", "brown", 1, day(4, 1, 0), food));
				// The bean's calls share the transaction of execute, so the native update sees the
				// nut persisted just before it and reports 1 row.
				assertEquals(1, (int) bean.nativeExecute("update Item set qty = ?1 where id = ?2", 2, 5));
				assertEquals(3, bean.joinQuery(Item.class, "category", 1).size());
				// The managed item is changed without a merge; the change is expected to reach the
				// database at commit.
				bean.find(Item.class, 2).note = "pale yellow";
			}
		});
		assertEquals(2, (int) em.find(Item.class, 5).qty);
		assertEquals("pale yellow", em.find(Item.class, 2).note);
		EntityManagerUtil.execute("default", new Runnable() {
			public void run() {
				bean.remove(Item.class, 5);
			}
		});
		// The earlier find at 323 put item 5 in em's persistence context. Clearing it makes find
		// go to the database and see the removal.
		em.clear();
		assertNull(em.find(Item.class, 5));
	}
}
