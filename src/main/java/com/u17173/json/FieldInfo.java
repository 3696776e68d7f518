/*
 * Describes one model field for the JSON mapper: its Java name, its JSON key, a type code from the
 * constants below, the element class name for lists, and whether nulls are skipped. Codes are
 * grouped in tens per base type. For boolean, int, long and double, the offsets are 0 primitive, 1
 * boxed, 2 primitive array, 3 boxed array and 4 list. Strings use 40 to 42, classes use 50 to 52,
 * and 53 is a string map.
 */
package com.u17173.json;

/**
 * @hide
 */
class FieldInfo {
  
  public static final int TYPE_BOOLEAN = 0;
  public static final int TYPE_BOOLEAN_OBJECT = 1;
  public static final int TYPE_BOOLEAN_ARRAY = 2;
  public static final int TYPE_BOOLEAN_OBJECT_ARRAY = 3;
  public static final int TYPE_BOOLEAN_LIST = 4;
  public static final int TYPE_INT = 10;
  public static final int TYPE_INT_OBJECT = 11;
  public static final int TYPE_INT_ARRAY = 12;
  public static final int TYPE_INT_OBJECT_ARRAY = 13;
  public static final int TYPE_INT_LIST = 14;
  public static final int TYPE_LONG = 20;
  public static final int TYPE_LONG_OBJECT = 21;
  public static final int TYPE_LONG_ARRAY = 22;
  public static final int TYPE_LONG_OBJECT_ARRAY = 23;
  public static final int TYPE_LONG_LIST = 24;
  public static final int TYPE_DOUBLE = 30;
  public static final int TYPE_DOUBLE_OBJECT = 31;
  public static final int TYPE_DOUBLE_ARRAY = 32;
  public static final int TYPE_DOUBLE_OBJECT_ARRAY = 33;
  public static final int TYPE_DOUBLE_LIST = 34;
  /**
   * Float has a single code, 60, outside the tens pattern, so no boxed, array or list float codes
   * exist here.
   */
  public static final int TYPE_FLOAT = 60;
  public static final int TYPE_STRING = 40;
  public static final int TYPE_STRING_ARRAY = 41;
  public static final int TYPE_STRING_LIST = 42;
  public static final int TYPE_CLASS = 50;
  public static final int TYPE_CLASS_ARRAY = 51;
  public static final int TYPE_CLASS_LIST = 52;
  public static final int TYPE_STRING_MAP = 53;
  
  // 字段的名称
  public String name;
  
  // 列表里元素的基类
  public String childClassName;
  
  // 序列化到 json 时字段名
  public String jsonName;
  
  // 字段类型
  public int type;
  
  // 是否忽略 null 值
  public boolean ignoreNull;
  
  public FieldInfo() {
  }
  
}
