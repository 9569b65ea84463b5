/*
 * Holds one entity field's metadata, filled by EntityDescUtil, and derives names used by generated
 * code and pages: getter and setter names, singular or plural method names, a bean name and a page
 * URL. Relation flags and facets decide which actions a field offers. getTypeEntityDesc resolves
 * the descriptor of the field's own type lazily through EntityDescUtil, so related entities'
 * descriptors are linked only on demand.
 */
package com.landatro.javase.code;

import com.landatro.javase.lang.ArrayUtil;
import com.landatro.javase.lang.FieldUtil;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.util.DataUtil;

import java.io.Serializable;
import java.util.Arrays;

public class EntityFieldDesc implements Serializable {

  private String name;
  private String render;
  private String title;
  private String renderName;
  /**
   * Declared Java type of the field; when the field is a collection, typeClass holds the element
   * type instead.
   */
  private Class type;
  private Class typeClass;
  private Class entityClass;
  /**
   * Back-reference to the owning descriptor; only the annotation path sets it.
   */
  private EntityDesc entityDesc;
  private String[] facets;
  private String[] options;
  private String[][] optionValues;
  private Object value;
  private String page;
  private boolean validate;
  private String changeUpdate;
  private String mappedBy;
  private boolean isToOne = false;
  private boolean isToMany = false;
  private boolean fromMany;
  private boolean fromOne;
  /**
   * Filled lazily by getTypeEntityDesc.
   */
  private EntityDesc typeEntityDesc;
  private StickRuleMeta[] stickRules;

  public String getPage() {
    return page;
  }

  public void setPage(String page) {
    this.page = page;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getRenderName() {
    return renderName;
  }

  public void setRenderName(String renderName) {
    this.renderName = renderName;
  }

  public boolean isRenderName(String name) {
    return StringUtil.equalsIgnoreCase(name, renderName);
  }

  public Class getType() {
    return type;
  }

  public void setType(Class type) {
    this.type = type;
  }

  public Class getTypeClass() {
    return typeClass;
  }

  public void setTypeClass(Class typeClass) {
    this.typeClass = typeClass;
  }

  public Class getEntityClass() {
    return entityClass;
  }

  public void setEntityClass(Class entityClass) {
    this.entityClass = entityClass;
  }

  public String getGetName() {
    return FieldUtil.getGetName(name);
  }

  public String getSetName() {
    return FieldUtil.getSetName(name);
  }

  public StickRuleMeta[] getStickRules() {
    return stickRules;
  }

  public void setStickRules(StickRuleMeta[] stickRules) {
    this.stickRules = stickRules;
  }

  /**
   * name must be non-null and non-empty, since charAt(0) is read directly; e.g. "orders" gives
   * "Orders".
   */
  public String getFirstUpper() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(Character.toUpperCase(name.charAt(0)));
    buffer.append(name.substring(1));
    return buffer.toString();
  }

  /**
   * Name with upper-case first letter and a trailing "s" removed.
   */
  public String getSingleFirstUpper() {
    // e.g. "orders" gives "Order" and "item" gives "Item"; the same non-empty name rule as
    // getFirstUpper applies.
    StringBuffer buffer = new StringBuffer();
    buffer.append(Character.toUpperCase(name.charAt(0)));
    if (name.endsWith("s")) {
      buffer.append(name.substring(1, name.length() - 1));
    } else {
      buffer.append(name.substring(1));
    }
    return buffer.toString();
  }

  public String getFirstLower() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(Character.toLowerCase(name.charAt(0)));
    buffer.append(name.substring(1));
    return buffer.toString();
  }

  /**
   * Lower-case counterpart of getSingleFirstUpper, e.g. "Orders" gives "order".
   */
  public String getSingleFirstLower() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(Character.toLowerCase(name.charAt(0)));
    if (name.endsWith("s")) {
      buffer.append(name.substring(1, name.length() - 1));
    } else {
      buffer.append(name.substring(1));
    }
    return buffer.toString();
  }

  /**
   * The "s" is added back after singularizing, so action "get" with name "orders" or "order" gives
   * "getOrders" in both cases.
   */
  public String getMethodNameMulti(String action) {
    StringBuffer buffer = new StringBuffer();
    buffer.append(action);
    buffer.append(getSingleFirstUpper());
    buffer.append("s");
    return buffer.toString();
  }

  /**
   * e.g. action "add" with name "orders" gives "addOrder".
   */
  public String getMethodName(String action) {
    StringBuffer buffer = new StringBuffer();
    buffer.append(action);
    buffer.append(getSingleFirstUpper());
    return buffer.toString();
  }

  public boolean isValidate() {
    return validate;
  }

  public void setValidate(boolean validate) {
    this.validate = validate;
  }

  public String[] getFacets() {
    return facets;
  }

  public void setFacets(String[] facetCfg) {
    this.facets = facetCfg;
  }

  public boolean hasOptions() {
    return ArrayUtil.isValid(options);
  }

  /**
   * Matching ignores case, and an argument of "ALL" matches whenever at least one facet is
   * present; null or empty facets never match, not even "ALL".
   */
  public boolean hasFacet(String actionName) {
    if (facets != null) {
      for (String act : facets) {
        if (act.equalsIgnoreCase(actionName) || "ALL".equalsIgnoreCase(actionName)) {
          return true;
        }
      }
    }
    return false;
  }

  public String getRender() {
    return render;
  }

  public void setRender(String render) {
    this.render = render;
  }

  public boolean isRender(String ui) {
    return StringUtil.equalsIgnoreCase(ui, render);
  }

  public String[] getOptions() {
    return options;
  }

  public void setOptions(String[] options) {
    this.options = options;
  }

  public String[][] getOptionValues() {
    return optionValues;
  }

  public void setOptionValues(String[][] optionValues) {
    this.optionValues = optionValues;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public String getChangeUpdate() {
    return changeUpdate;
  }

  public void setChangeUpdate(String changeUpdate) {
    this.changeUpdate = changeUpdate;
  }

  public String getMappedBy() {
    return mappedBy;
  }

  public void setMappedBy(String mappedBy) {
    this.mappedBy = mappedBy;
  }

  /**
   * Without a mappedBy value, the getter name is built from the owning entity, e.g. entity
   * Customer gives "getCustomers", which needs entityClass to be set. Otherwise FieldUtil builds
   * the getter name of the mappedBy property.
   */
  public String getMappedByMethod() {
    return StringUtil.isInvalid(mappedBy) ? "get" + getEntityClass().getSimpleName() + "s" : FieldUtil
        .getGetName(mappedBy);
  }

  /**
   * Appends "Bean" to the type's simple name after passing it through
   * StringUtil.getFirstCharLower; typeClass must be set.
   */
  public String getBeanName() {
    return StringUtil.getFirstCharLower(getTypeClass().getSimpleName()) + "Bean";
  }

  public boolean isToOne() {
    return isToOne;
  }

  public void setToOne(boolean toOne) {
    isToOne = toOne;
  }

  public boolean isToMany() {
    return isToMany;
  }

  public void setToMany(boolean toMany) {
    isToMany = toMany;
  }

  public boolean isFromOne() {
    return fromOne;
  }

  public void setFromOne(boolean fromOne) {
    this.fromOne = fromOne;
  }

  public boolean isFromMany() {
    return fromMany;
  }

  public void setFromMany(boolean fromMany) {
    this.fromMany = fromMany;
  }

  /**
   * e.g. entity Customer with page "list" gives "customer_list.jsf"; both entityClass and page
   * must be set.
   */
  public String getPageURL() {
    return entityClass.getSimpleName().toLowerCase() + "_" + page + ".jsf";
  }

  public EntityDesc getTypeEntityDesc() {
    // Only object types are resolved; for basic types or a missing typeClass the field stays null,
    // so this check runs again on every call.
    if (typeEntityDesc == null && typeClass != null && isObjectType()) {
      typeEntityDesc = EntityDescUtil.getEntityDesc(typeClass);
    }
    return typeEntityDesc;
  }

  public EntityDesc getEntityDesc() {
    return entityDesc;
  }

  public void setEntityDesc(EntityDesc entityDesc) {
    this.entityDesc = entityDesc;
  }

  /**
   * toOne is checked first, so a field flagged both ways gets update and view; a field with
   * neither flag gets an empty array.
   */
  public String[] getActions() {
    return isToOne() ? new String[]{"update", "view"} : isToMany() ? new String[]{"add", "remove", "list"} : new
        String[]{};
  }

  /**
   * A field counts as basic if either its declared type or its element type passes
   * DataUtil.isBasicType; isObjectType and getTypeEntityDesc build on this result.
   */
  public boolean isBasicType() {
    return isBasicType(type) || isBasicType(typeClass);
  }

  public boolean isBasicType(Class type) {
    return DataUtil.isBasicType(type);
  }

  public boolean isObjectType() {
    return !isBasicType();
  }

  @Override
  public String toString() {
    // Arrays are wrapped with Arrays.asList so their entries print instead of an array identity;
    // entityDesc and typeEntityDesc are not included.
    return "EntityFieldDesc{" +
        "render='" + render + '\'' +
        ", options=" + (options == null ? null : Arrays.asList(options)) +
        ", page='" + page + '\'' +
        ", name='" + name + '\'' +
        ", title='" + title + '\'' +
        ", renderName='" + renderName + '\'' +
        ", type=" + type +
        ", typeClass=" + typeClass +
        ", entityClass=" + entityClass +
        ", stickRules=" + (stickRules == null ? null : Arrays.asList(stickRules)) +
        ", validate=" + validate +
        ", facets=" + (facets == null ? null : Arrays.asList(facets)) +
        ", optionValues=" + (optionValues != null ? Arrays.asList(optionValues) : null) +
        ", value=" + value +
        ", changeUpdate='" + changeUpdate + '\'' +
        ", mappedBy='" + mappedBy + '\'' +
        ", isToOne=" + isToOne +
        ", isToMany=" + isToMany +
        ", fromOne=" + fromOne +
        ", fromMany=" + fromMany +
        '}';
  }
}
