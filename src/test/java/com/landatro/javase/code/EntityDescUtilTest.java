/*
 * Checks that EntityDescUtil builds Item's description from its annotations, that the description
 * of Item's many-to-one target Category comes from another source, and that an unknown class name
 * gives null instead of an exception.
 */
package com.landatro.javase.code;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class EntityDescUtilTest {

	@Test
	public void describesAnEntityFromAnnotationsAndItsRelationFromXml() {
		EntityDesc desc = EntityDescUtil.getEntityDesc("com.landatro.javase.jpa.Item");
		assertEquals("shop", desc.getTemplate());
		// Item declares the DEFAULT and INFO pages, yet only "info" is expected here, so the
		// default page is not counted among the extra pages.
		assertArrayEquals(new String[] {"info"}, desc.getExtPages());
		assertEquals("owner", desc.getStickRules()[0].getStickKey());
		List<EntityFieldDesc> fields = desc.getFieldDescs();
		assertEquals(2, fields.size());
		EntityFieldDesc name = fields.get(0);
		assertTrue(name.isBasicType() && name.hasFacet("list") && name.isRenderName("名称"));
		EntityFieldDesc category = fields.get(1);
		// The annotation says "select" but "SELECT" is checked, so isRender is expected to ignore
		// case.
		assertTrue(category.isToOne() && category.isFromMany() && !category.isToMany() && category.isRender("SELECT"));
		assertEquals("item_view.jsf", category.getPageURL());
		assertEquals("categoryBean", category.getBeanName());
		assertArrayEquals(new String[] {"update", "view"}, category.getActions());

		EntityDesc xml = category.getTypeEntityDesc();
		EntityFieldDesc xmlName = xml.getFieldDescs().get(0);
		assertEquals(category.getTypeClass(), xml.getEntityClass());
		assertArrayEquals(new String[] {"add", "list"}, xmlName.getFacets());
		assertTrue(xmlName.hasOptions() && xmlName.isRender("text") && xmlName.isBasicType());
		// Category's description is expected to stay out of the shared entityDescMap cache.
		assertFalse(EntityDescUtil.entityDescMap.containsKey(xml.getEntityClass()));
	}

	@Test
	public void unknownClassGivesNoDescription() {
		assertNull(EntityDescUtil.getEntityDesc("com.landatro.javase.NoSuchEntity"));
	}
}
