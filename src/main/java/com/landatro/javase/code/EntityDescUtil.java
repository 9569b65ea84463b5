/*
 * Builds EntityDesc metadata for entity classes, either from an XML resource named after the class
 * or from EntityRender and EntityFieldRender annotations plus JPA relationship annotations.
 * getEntityDesc is the entry point: it checks the static cache, then the XML resource, then falls
 * back to reflection through createEntityDesc(Class). The private helpers turn annotation arrays
 * into plain strings and StickRuleMeta objects. Only descriptors built from annotations are stored
 * in the shared map.
 */
package com.landatro.javase.code;

import com.landatro.javase.lang.ClassUtil;
import com.landatro.javase.lang.FieldUtil;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.util.StreamUtil;
import com.landatro.javase.xml.DomUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class EntityDescUtil {

  /**
   * Shared cache from entity class to its annotation-built descriptor; getEntityDesc fills it, and
   * later calls for the same class return the same instance.
   */
  public static Map<Class, EntityDesc> entityDescMap = new HashMap();

  /**
   * Reads the first "class" element's name and builds one EntityFieldDesc per "field" element,
   * splitting the comma-separated "actions" and "options" attributes into facets and options. Only
   * name, render, options, facets, entity class and type class are set here, so page, relation and
   * stick-rule data keep their defaults.
   */
  public static EntityDesc createEntityDesc(Document document) {
    EntityDesc entityDesc = new EntityDesc();
    Node classNode = DomUtil.getNodeByTag(document, "class");
    String className = DomUtil.getNodeAttrValueFrom(classNode, "name");
    entityDesc.setEntityClass(ClassUtil.getClass(className));
    List<Node> fieldNodes = DomUtil.getNodesByTag(document, "field");
    for (Node node : fieldNodes) {
      String type = DomUtil.getNodeAttrValueFrom(node, "type");
      String actions = DomUtil.getNodeAttrValueFrom(node, "actions");
      String options = DomUtil.getNodeAttrValueFrom(node, "options");
      String[] facetNames = StringUtil.toStringArray(actions, ',');
      String[] optionNames = StringUtil.toStringArray(options, ',');
      EntityFieldDesc fieldDesc = new EntityFieldDesc();
      fieldDesc.setName(DomUtil.getNodeAttrValueFrom(node, "name"));
      fieldDesc.setRender(DomUtil.getNodeAttrValueFrom(node, "render"));
      fieldDesc.setOptions(optionNames);
      fieldDesc.setFacets(facetNames);
      fieldDesc.setEntityClass(ClassUtil.getClass(className));
      fieldDesc.setTypeClass(ClassUtil.getClass(type));
      entityDesc.addFieldDesc(fieldDesc);
    }
    return entityDesc;
  }

  public static EntityDesc getEntityDesc(String clazzName) {
    return getEntityDesc(ClassUtil.getClass(clazzName));
  }

  public static EntityDesc getEntityDesc(Class clazz) {
    EntityDesc entityDesc = null;
    if (clazz == null) {
      return entityDesc;
    }
    entityDesc = entityDescMap.get(clazz);
    if (entityDesc != null) {
      return entityDesc;
    }
    // An XML descriptor next to the class takes precedence over annotations
    String className = clazz.getName();
    // e.g. com.example.Customer becomes com/example/Customer.xml, looked up through the class's
    // own class loader.
    className = StringUtil.replace(className, '.', "/");
    className = className + ".xml";
    InputStream inputStream = clazz.getClassLoader().getResourceAsStream(className);
    try {
      if (inputStream != null) {
        Document document = DomUtil.getDocment(inputStream);
        if (document != null) {
          // This result is returned without being put in entityDescMap, so each call re-reads and
          // re-parses the resource.
          entityDesc = createEntityDesc(document);
          return entityDesc;
        }
      }
    } catch (IOException e) {
      // A read or parse failure is only printed; control falls through to the annotation path
      // below.
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    } finally {
      StreamUtil.close(inputStream);
    }
    entityDesc = createEntityDesc(clazz);
    entityDescMap.put(clazz, entityDesc);

    return entityDesc;
  }

  public static EntityDesc createEntityDesc(Class clazz) {
    EntityDesc entityDesc = new EntityDesc();
    if (clazz != null) {
      EntityRender entity = (EntityRender) clazz.getAnnotation(EntityRender.class);
      entityDesc.setEntityClass(clazz);
      entityDesc.setName(clazz.getSimpleName());

      List<String> pages = new ArrayList<String>();
      if (entity != null) {
        entityDesc.setExtPages(getExtPages(entity.pages()));
        pages.addAll(getPages(entity.pages()));
        entityDesc.setTemplate(entity.template());
        entityDesc.setStickRules(getStickRules(entity.stickRules()));
        entityDesc.setDefaultPage(entity.defaultPage().toString().toLowerCase());
      } else {
        entityDesc.setExtPages(new String[]{});
        pages.addAll(getPages(null));
        entityDesc.setTemplate("message");
        entityDesc.setDefaultPage("list");
      }
      Field[] fields = clazz.getDeclaredFields();
      for (Field f : fields) {
        EntityFieldRender value = f.getAnnotation(EntityFieldRender.class);
        if (value != null) {
          EntityFieldDesc fieldDesc = new EntityFieldDesc();
          fieldDesc.setEntityDesc(entityDesc);
          fieldDesc.setName(f.getName());
          fieldDesc.setRender(value.render());
          fieldDesc.setRenderName(value.renderName());
          fieldDesc.setOptions(value.options());
          fieldDesc.setFacets(getActions(value));
          fieldDesc.setEntityClass(clazz);
          fieldDesc.setPage(value.page().toString().toLowerCase());
          pages.add(fieldDesc.getPage());
          // For a collection field the declared type is the collection itself, so the element type
          // comes from the annotation's type(); e.g. a List field annotated with type Order gets
          // typeClass Order and type List.
          if (Collection.class.isAssignableFrom(f.getType())) {
            fieldDesc.setTypeClass(value.type());
          } else {
            fieldDesc.setTypeClass(f.getType());
          }
          fieldDesc.setType(f.getType());
          fieldDesc.setStickRules(getStickRules(value.stickRules()));
          // OneToMany sets toMany and fromOne, ManyToMany sets toMany and fromMany, OneToOne sets
          // toOne and fromOne, and ManyToOne sets toOne and fromMany; each annotation counts
          // whether it sits on the field or on its getter.
          fieldDesc.setToMany(hasAnnotation(f, OneToMany.class) || hasAnnotation(f, ManyToMany.class));
          fieldDesc.setToOne(hasAnnotation(f, OneToOne.class) || hasAnnotation(f, ManyToOne.class));
          fieldDesc.setFromOne(hasAnnotation(f, OneToMany.class) || hasAnnotation(f, OneToOne.class));
          fieldDesc.setFromMany(hasAnnotation(f, ManyToMany.class) || hasAnnotation(f, ManyToOne.class));
          fieldDesc.setMappedBy(getMappedBy(f));
          entityDesc.addFieldDesc(fieldDesc);
        }
      }
      entityDesc.setPages(pages.toArray(new String[pages.size()]));
    }
    return entityDesc;
  }

  /**
   * Copies each annotation's four values into a StickRuleMeta in the same order; an empty array
   * gives an empty result.
   */
  public static StickRuleMeta[] getStickRules(StickRule[] stickRules) {

    StickRuleMeta[] rules = new StickRuleMeta[stickRules.length];
    for (int i = 0; i < stickRules.length; i++) {
      rules[i] = new StickRuleMeta();
      rules[i].setStickKey(stickRules[i].stickKey());
      rules[i].setStickRole(stickRules[i].stickRole());
      rules[i].setStickScope(stickRules[i].stickScope());
      rules[i].setStickType(stickRules[i].stickType());
    }
    return rules;
  }

  /**
   * ManyToMany is checked first, then OneToMany, then OneToOne, and the first match supplies
   * mappedBy; ManyToOne has no mappedBy attribute, so a field with only that annotation, or with
   * no relation, gets null.
   */
  public static String getMappedBy(Field field) {
    String mappedBy = null;
    ManyToMany manyToMany = FieldUtil.getFieldAnnotation(field, ManyToMany.class);
    if (manyToMany != null) {
      mappedBy = manyToMany.mappedBy();
    } else {
      OneToMany oneToMany = FieldUtil.getFieldAnnotation(field, OneToMany.class);
      if (oneToMany != null) {
        mappedBy = oneToMany.mappedBy();
      } else {
        OneToOne oneToOne = FieldUtil.getFieldAnnotation(field, OneToOne.class);
        if (oneToOne != null) {
          mappedBy = oneToOne.mappedBy();
        }
      }
    }

    return mappedBy;
  }

  /**
   * JPA property access puts mapping annotations on the getter, so when the field lacks the
   * annotation, the getter found by FieldUtil.getGetMethod is checked too.
   */
  public static boolean hasAnnotation(Field field, Class ann) {
    boolean annotated = field.getAnnotation(ann) != null;
    if (!annotated) {
      Method getter = FieldUtil.getGetMethod(field);
      if (getter != null) {
        annotated = getter.getAnnotation(ann) != null;
      }
    }

    return annotated;
  }

  private static String[] getActions(EntityFieldRender value) {
    FacetType[] actionTypes = value.facets();
    String acts[] = new String[actionTypes.length];
    for (int i = 0; i < actionTypes.length; i++) {
      acts[i] = actionTypes[i].toString();
    }
    return acts;
  }

  private static String[] getActions(FacetType[] actionTypes) {
    String acts[] = new String[actionTypes.length];
    for (int i = 0; i < actionTypes.length; i++) {
      acts[i] = actionTypes[i].toString();
    }
    return acts;
  }

  /**
   * Always starts with add, view, list, update, children and info, then appends each non-DEFAULT
   * page type's lower-cased name in order; a null array leaves only the six.
   */
  private static List getPages(PageType[] pageTypes) {
    List pages = new ArrayList<String>();
    pages.add("add");
    pages.add("view");
    pages.add("list");
    pages.add("update");
    pages.add("children");
    pages.add("info");

    if (pageTypes != null) {

      for (int i = 0; i < pageTypes.length; i++) {
        if (!pageTypes[i].equals(PageType.DEFAULT)) {
          pages.add(pageTypes[i].toString().toLowerCase());
        }
      }
    }
    return pages;
  }

  /**
   * Same filter as getPages without the built-in six, so a null array, or one holding only
   * DEFAULT, gives an empty array.
   */
  private static String[] getExtPages(PageType[] pageTypes) {
    List<String> pages = new ArrayList<String>();
    if (pageTypes != null) {

      for (int i = 0; i < pageTypes.length; i++) {
        if (!pageTypes[i].equals(PageType.DEFAULT)) {
          pages.add(pageTypes[i].toString().toLowerCase());
        }
      }
    }
    return pages.toArray(new String[pages.size()]);
  }
}
