/*
 * Converts between Java objects and JSON text by reflection. Each model class is first reduced to
 * a list of FieldInfo records holding a numeric type code, the JSON key, an ignore-null flag and,
 * for nested types, a child class name. toJson walks these records and builds the text by hand in
 * a StringBuilder. The toModel family parses text with org.json and fills a new instance one field
 * at a time through setField. Both directions recurse for nested models. The type codes from
 * parseModelClassField are the contract between the three switches, so a code added in one place
 * must be handled in the other two.
 */
package com.u17173.json;

import com.u17173.json.exception.ModelConvertException;
import com.u17173.json.util.FieldUtil;
import com.u17173.json.util.JsonStringUtil;
import com.u17173.json.util.MapUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Type codes follow the pattern set in parseModelClassField. The tens digit picks the element kind
 * (0 boolean, 10 int, 20 long, 30 double). The units digit picks the shape (0 primitive, 1
 * wrapper, 2 primitive array, 3 wrapper array, 4 List). 40, 41 and 42 are String, String[] and
 * List<String>. 50, 51 and 52 are model, model array and model List. 53 is Map<String, String> and
 * 60 is float.
 */
public class EasyJson {

    /**
     * Writes the key, then either a bare null or a bracketed list. String elements are escaped and
     * quoted; every other element goes through StringBuilder.append(Object), so a null element
     * prints as null. For example, Integer[]{1, null, 3} under key "n" becomes "n":[1,null,3]. The
     * caller has already applied ignoreNull.
     */
    private static void appendBaseObjectArray(Object object, Field field, FieldInfo fieldInfo, StringBuilder sb) throws IllegalAccessException {
        if (field.get(object) == null) {
            appendJsonKey(sb, fieldInfo);
            sb.append("null");
        } else {
            appendJsonKey(sb, fieldInfo);
            // The cast works for String[] and every wrapper array because they are Object[]
            // subtypes. Primitive arrays cannot take this path, which is why toJson writes
            // double[], int[], long[] and boolean[] inline.
            Object[] arr = (Object[]) (field.get(object));
            sb.append("[");
            for (int i = 0; i < arr.length; i++) {
                Object value = arr[i];
                boolean isString = value instanceof String;
                if (isString) {
                    sb.append("\"");
                }
                sb.append(isString ? JsonStringUtil.escapeJsonString(value.toString()) : value);
                if (isString) {
                    sb.append("\"");
                }
                // A comma is written only between elements, so an empty array gives [] and a
                // single element gives [x].
                if (i < arr.length - 1) {
                    sb.append(",");
                }
            }
            sb.append("]");
        }
    }

    /**
     * List counterpart of appendBaseObjectArray, with the same rules. Strings are escaped and
     * quoted, other elements print through toString, and a null list writes the key followed by
     * null. For example, a List<Double> of 1.0 and 2.5 becomes [1.0,2.5].
     */
    private static void appendBaseObjectList(Object object, Field field, FieldInfo fieldInfo, StringBuilder sb) throws IllegalAccessException {
        if (field.get(object) == null) {
            appendJsonKey(sb, fieldInfo);
            sb.append("null");
        } else {
            appendJsonKey(sb, fieldInfo);
            List<Object> list = (List<Object>) (field.get(object));
            sb.append("[");
            for (int i = 0; i < list.size(); i++) {
                Object curr = list.get(i);
                if (curr instanceof String) {
                    sb.append("\"").append(JsonStringUtil.escapeJsonString(curr.toString())).append("\"");
                } else {
                    sb.append(curr);
                }

                if (i < list.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append("]");
        }
    }

    /**
     * The key is written without escaping. It comes either from the field name or from a
     * JsonProperty value, so a quote in that value would pass straight into the output.
     */
    private static void appendJsonKey(StringBuilder sb, FieldInfo fieldInfo) {
        sb.append("\"").append(fieldInfo.jsonName).append("\":");
    }

    /**
     * Returns one FieldInfo per supported field, in the order FieldUtil.getAllFields yields them;
     * that order becomes the key order in toJson's output. It matches the text of each field's
     * generic type against fixed forms. Unsupported forms such as char or Set<String> throw
     * IllegalArgumentException. Nothing is cached, so every toJson and toModel call, nested ones
     * included, reflects over the class again.
     */
    private static List<FieldInfo> parseModelClassField(Class modelClass, Class adapterClass) {
        List<Field> fields = FieldUtil.getAllFields(modelClass);
        List<FieldInfo> fieldInfos = new ArrayList<FieldInfo>(fields.size());
        for (Field field : fields) {
            // Only fields that are both static and final are skipped. A static field that is not
            // final is still read and written like an instance field.
            if (Modifier.isFinal(field.getModifiers()) && Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            FieldInfo info = new FieldInfo();
            // The type text takes forms such as "int", "class java.lang.String", "class [I",
            // "class [Ljava.lang.String;", "java.util.List<java.lang.Integer>", "T" and "T[]". The
            // "class [" test must come before the plain "class " test, because every array text
            // also starts with "class ".
            String typeName = field.getGenericType().toString();
            /*
             * byte       Byte B       byte型
             * short      Short S      short型
             * int        Integer I    integer型
             * long       Long J       long型
             * float      Float F      float型
             * double     Double D     double型
             * boolean    Boolean Z    boolean型
             * char       Character C  char型
             */
            if (typeName.startsWith("class [")) {
                // 数组
                String typeSign = typeName.substring(7);
                // Dropping the 7 characters of "class [" leaves one letter for a primitive array.
                // For an object array it leaves the descriptor "Lname;". For example, "class
                // [Ldemo.Item;" leaves "Ldemo.Item;", which falls to the default case.
                switch (typeSign) {
                    case "D":
                        info.type = 32;
                        break;
                    case "I":
                        info.type = 12;
                        break;
                    case "J":
                        info.type = 22;
                        break;
                    case "Z":
                        info.type = 2;
                        break;
                    case "Ljava.lang.Boolean;":
                        info.type = 3;
                        break;
                    case "Ljava.lang.Integer;":
                        info.type = 13;
                        break;
                    case "Ljava.lang.Long;":
                        info.type = 23;
                        break;
                    case "Ljava.lang.Double;":
                        info.type = 33;
                        break;
                    case "Ljava.lang.String;":
                        info.type = 41;
                        break;
                    default:
                        info.type = 51;
                        // Stripping the leading L and the trailing semicolon leaves a binary class
                        // name that Class.forName accepts later. For example, "Ldemo.Item;" gives
                        // "demo.Item".
                        info.childClassName = typeSign.substring(1, typeSign.length() - 1);
                        break;
                }
            } else if (typeName.startsWith("class ")) {
                // Any class not listed here, including the program's own model classes, becomes
                // type 50, and its name is kept so setField can load it.
                String typeSign = typeName.substring(6);
                switch (typeSign) {
                    // 包装类型
                    case "java.lang.Boolean":
                        info.type = 1;
                        break;
                    case "java.lang.Double":
                        info.type = 31;
                        break;
                    case "java.lang.Integer":
                        info.type = 11;
                        break;
                    case "java.lang.Long":
                        info.type = 21;
                        break;
                    case "java.lang.String":
                        info.type = 40;
                        break;
                    default:
                        info.type = 50;
                        info.childClassName = typeSign;
                        break;
                }
            } else if (typeName.startsWith("java.util.List<")) {
                // 泛型
                String genericType = typeName.substring(15, typeName.length() - 1);
                // This is the text between "java.util.List<" (15 characters) and the closing
                // bracket. For example, "java.util.List<demo.Item>" gives "demo.Item", which falls
                // to the default case as a model List.
                switch (genericType) {
                    case "java.lang.Boolean":
                        info.type = 4;
                        break;
                    case "java.lang.Double":
                        info.type = 34;
                        break;
                    case "java.lang.Integer":
                        info.type = 14;
                        break;
                    case "java.lang.Long":
                        info.type = 24;
                        break;
                    case "java.lang.String":
                        info.type = 42;
                        break;
                    // "T" is how a type variable of that exact name prints. A type variable with
                    // any other name falls to the default case and is treated as a class name.
                    case "T":
                        // 如果泛型类没提供类型解析器
                        if (adapterClass == null) {
                            // Skipping here adds no FieldInfo, so the field is left out of both
                            // the JSON output and the decoding.
                            continue;
                        }
                        // 转换为指定类型
                        info.type = 52;
                        // The adapter class stands in for T, so each list element is decoded as an
                        // instance of the adapter.
                        info.childClassName = adapterClass.getName();
                        break;
                    default:
                        info.type = 52;
                        info.childClassName = genericType;
                        break;
                }
            } else if (typeName.startsWith("java.util.Map<java.lang.String, java.lang.String>")) {
                // Only maps declared exactly as Map<String, String> are accepted. A map declared
                // with other type arguments, or as a raw Map, reaches the final switch and throws.
                info.type = 53;
            } else {
                // What reaches this switch is primitive type names, bare type variables and
                // interface-typed fields other than the List and Map forms above. Only the listed
                // names are accepted.
                switch (typeName) {
                    // 基本类型
                    case "boolean":
                        info.type = 0;
                        break;
                    case "double":
                        info.type = 30;
                        break;
                    case "int":
                        info.type = 10;
                        break;
                    case "long":
                        info.type = 20;
                        break;
                    case "float":
                        // float is supported only as a single value. Its arrays, lists and wrapper
                        // are not matched as float here.
                        info.type = 60;
                        break;
                    // 泛型
                    case "T":
                        // 如果泛型类没提供类型解析器
                        if (adapterClass == null) {
                            continue;
                        }
                        // 转换为指定类型
                        info.type = 50;
                        info.childClassName = adapterClass.getName();
                        break;
                    // "T[]" is how a generic array declared with T prints. With an adapter it is
                    // handled like an array of the adapter class.
                    case "T[]":
                        // 如果泛型类没提供类型解析器
                        if (adapterClass == null) {
                            continue;
                        }
                        // 转换为指定类型
                        info.type = 51;
                        info.childClassName = adapterClass.getName();
                        break;
                    // Reached, for example, by "char", by "interface java.util.Set" and by any
                    // other non-matching form. The exception stops parsing of the whole class.
                    default:
                        // 不支持的类型
                        throw new IllegalArgumentException("不支持的类型：" + typeName);
                }
            }
            info.name = field.getName();
            JsonProperty annoJsonProperty = field.getAnnotation(JsonProperty.class);
            if (annoJsonProperty != null) {
                // The annotation value replaces the field name as the JSON key in both directions,
                // reading as well as writing.
                info.jsonName = annoJsonProperty.value();
            } else {
                info.jsonName = info.name;
            }
            IgnoreNull annoIgnoreNull = field.getAnnotation(IgnoreNull.class);
            if (annoIgnoreNull != null) {
                // When the annotation is absent, the flag keeps FieldInfo's default. It is
                // consulted only by toJson, and only for reference-typed fields.
                info.ignoreNull = annoIgnoreNull.value();
            }
            fieldInfos.add(info);
        }
        return fieldInfos;
    }

    /**
     * Precondition: toModel has already checked that the key exists and is not JSON null. Scalar
     * cases use org.json's opt accessors, which return fallbacks instead of throwing: NaN from
     * optDouble, 0 from optInt and optLong, false from optBoolean. In the array, list, map and
     * model cases, a value of the wrong JSON shape makes optJSONArray or optJSONObject return
     * null. The method then returns without touching the field.
     */
    private static void setField(JSONObject json, Object model, Field field, FieldInfo fieldInfo) throws IllegalAccessException, ClassNotFoundException, ModelConvertException {
        switch (fieldInfo.type) {
            case 32: { // double[]
                JSONArray srcArray = json.optJSONArray(fieldInfo.jsonName);
                if (srcArray == null) {
                    return;
                }
                double[] array = new double[srcArray.length()];
                for (int i = 0; i < array.length; i++) {
                    // An element that cannot be read as a number becomes NaN. For example, [1.5,
                    // "x"] gives {1.5, NaN}.
                    array[i] = srcArray.optDouble(i);
                }
                field.set(model, array);
                break;
            }
            case 12: { // int[]
                JSONArray srcArray = json.optJSONArray(fieldInfo.jsonName);
                if (srcArray == null) {
                    return;
                }
                int[] array = new int[srcArray.length()];
                for (int i = 0; i < array.length; i++) {
                    // A non-numeric element becomes 0 rather than failing.
                    array[i] = srcArray.optInt(i);
                }
                field.set(model, array);
                break;
            }
            case 22: { // long[]
                JSONArray srcArray = json.optJSONArray(fieldInfo.jsonName);
                if (srcArray == null) {
                    return;
                }
                long[] array = new long[srcArray.length()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = srcArray.optLong(i);
                }
                field.set(model, array);
                break;
            }
            case 2: { // boolean[]
                JSONArray srcArray = json.optJSONArray(fieldInfo.jsonName);
                if (srcArray == null) {
                    return;
                }
                boolean[] array = new boolean[srcArray.length()];
                for (int i = 0; i < array.length; i++) {
                    // A null or non-boolean element becomes false.
                    array[i] = srcArray.optBoolean(i);
                }
                field.set(model, array);
                break;
            }
            case 3: { // Boolean[]
                JSONArray srcArray = json.optJSONArray(fieldInfo.jsonName);
                if (srcArray == null) {
                    return;
                }
                Boolean[] array = new Boolean[srcArray.length()];
                for (int i = 0; i < array.length; i++) {
                    // Elements are autoboxed from optBoolean, so this array never holds null; a
                    // JSON null element becomes false.
                    array[i] = srcArray.optBoolean(i);
                }
                field.set(model, array);
                break;
            }
            case 33: { // Double[]
                JSONArray srcArray = json.optJSONArray(fieldInfo.jsonName);
                if (srcArray == null) {
                    return;
                }
                Double[] array = new Double[srcArray.length()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = srcArray.optDouble(i);
                }
                field.set(model, array);
                break;
            }
            case 13: { // Integer[]
                JSONArray srcArray = json.optJSONArray(fieldInfo.jsonName);
                if (srcArray == null) {
                    return;
                }
                Integer[] array = new Integer[srcArray.length()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = srcArray.optInt(i);
                }
                field.set(model, array);
                break;
            }
            case 23: { // Long[]
                JSONArray srcArray = json.optJSONArray(fieldInfo.jsonName);
                if (srcArray == null) {
                    return;
                }
                Long[] array = new Long[srcArray.length()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = srcArray.optLong(i);
                }
                field.set(model, array);
                break;
            }
            case 51: { // 模型数组
                JSONArray json_array = json.optJSONArray(fieldInfo.jsonName);
                if (json_array == null) {
                    return;
                }
                // 创建泛型数组
                Class childClass = Class.forName(fieldInfo.childClassName);
                Object array = Array.newInstance(childClass, json_array.length());
                for (int i = 0; i < json_array.length(); i++) {
                    // Each element is decoded recursively with a null adapter, so fields typed T
                    // inside the element class are skipped.
                    Array.set(array, i, toModel(json_array.optJSONObject(i), childClass, null));
                }
                field.set(model, array);
                break;
            }
            case 41: { // String[]
                JSONArray srcArray = json.optJSONArray(fieldInfo.jsonName);
                if (srcArray == null) {
                    return;
                }
                String[] array = new String[srcArray.length()];
                for (int i = 0; i < array.length; i++) {
                    // The text returned by org.json is passed through
                    // JsonStringUtil.unescapeJsonString before it is stored.
                    array[i] = JsonStringUtil.unescapeJsonString(srcArray.optString(i));
                }
                field.set(model, array);
                break;
            }
            case 1: { // Boolean
                // The parsed object is stored without conversion, so the JSON value must already
                // be a boolean. A value of another type makes field.set throw, and toModel wraps
                // that error.
                field.set(model, json.opt(fieldInfo.jsonName));
                break;
            }
            case 0: // boolean
                // A value that is not a boolean gives false.
                field.setBoolean(model, json.optBoolean(fieldInfo.jsonName));
                break;
            case 31: { // Double
                // An unreadable value stores NaN boxed as a Double, not null.
                field.set(model, json.optDouble(fieldInfo.jsonName));
                break;
            }
            case 30: // double
                field.setDouble(model, json.optDouble(fieldInfo.jsonName));
                break;
            case 60: // float
                // The double is narrowed to float. A value beyond float range becomes infinity,
                // and extra precision is rounded away.
                field.setFloat(model, (float) json.optDouble(fieldInfo.jsonName));
                break;
            case 11: { // Integer
                // As in the Boolean case, org.json's parsed object is stored unconverted, so its
                // runtime class must match Integer for field.set to succeed.
                field.set(model, json.opt(fieldInfo.jsonName));
                break;
            }
            case 10: // int
                // A non-numeric value gives 0.
                field.setInt(model, json.optInt(fieldInfo.jsonName));
                break;
            case 4: { // List<Boolean>
                JSONArray srcArray = json.optJSONArray(fieldInfo.jsonName);
                if (srcArray == null) {
                    return;
                }
                // The list is presized to the array length and filled in order. Elements never
                // hold null: an unreadable entry becomes false, NaN or 0.
                List<Boolean> list = new ArrayList<Boolean>(srcArray.length());
                for (int i = 0; i < srcArray.length(); i++) {
                    list.add(srcArray.optBoolean(i));
                }
                field.set(model, list);
                break;
            }
            case 34: { // List<Double>
                JSONArray srcArray = json.optJSONArray(fieldInfo.jsonName);
                if (srcArray == null) {
                    return;
                }
                List<Double> list = new ArrayList<Double>(srcArray.length());
                for (int i = 0; i < srcArray.length(); i++) {
                    list.add(srcArray.optDouble(i));
                }
                field.set(model, list);
                break;
            }
            case 14: { // List<Integer>
                JSONArray srcArray = json.optJSONArray(fieldInfo.jsonName);
                if (srcArray == null) {
                    return;
                }
                List<Integer> list = new ArrayList<Integer>(srcArray.length());
                for (int i = 0; i < srcArray.length(); i++) {
                    list.add(srcArray.optInt(i));
                }
                field.set(model, list);
                break;
            }
            case 24: { // List<Long>
                JSONArray srcArray = json.optJSONArray(fieldInfo.jsonName);
                if (srcArray == null) {
                    return;
                }
                List<Long> list = new ArrayList<Long>(srcArray.length());
                for (int i = 0; i < srcArray.length(); i++) {
                    list.add(srcArray.optLong(i));
                }
                field.set(model, list);
                break;
            }
            case 42: { // List<String>
                JSONArray srcArray = json.optJSONArray(fieldInfo.jsonName);
                if (srcArray == null) {
                    return;
                }
                List<String> list = new ArrayList<String>(srcArray.length());
                for (int i = 0; i < srcArray.length(); i++) {
                    // Each element is unescaped, as in the String[] case.
                    list.add(JsonStringUtil.unescapeJsonString(srcArray.optString(i)));
                }
                field.set(model, list);
                break;
            }
            case 52: { // 模型List
                JSONArray srcArray = json.optJSONArray(fieldInfo.jsonName);
                if (srcArray == null) {
                    return;
                }
                Class childClass = Class.forName(fieldInfo.childClassName);
                List list = new ArrayList(srcArray.length());
                for (int i = 0; i < srcArray.length(); i++) {
                    // Same recursive decoding as the model array case, again with a null adapter.
                    list.add(toModel(srcArray.optJSONObject(i), childClass, null));
                }
                field.set(model, list);
                break;
            }
            case 21: { // Long
                // An unreadable value stores 0L rather than null.
                field.set(model, json.optLong(fieldInfo.jsonName));
                break;
            }

            case 20: // long
                field.setLong(model, json.optLong(fieldInfo.jsonName));
                break;
            case 53: { // Map<String, String>
                JSONObject srcObj = json.optJSONObject(fieldInfo.jsonName);
                if (srcObj == null) {
                    return;
                }
                // The JSON object is handed to MapUtil.toMap, and the resulting map is stored as
                // the field value.
                field.set(model, MapUtil.toMap(srcObj));
                break;
            }
            case 50: { // 模型对象
                JSONObject srcObj = json.optJSONObject(fieldInfo.jsonName);
                if (srcObj == null) {
                    return;
                }
                // The nested model is decoded recursively, without an adapter.
                field.set(model, toModel(srcObj, Class.forName(fieldInfo.childClassName), null));
                break;
            }
            case 40: { // String
                // The null fallback is not reached in practice, because toModel has already
                // confirmed the key is present and non-null. The string is unescaped before it is
                // stored.
                field.set(model, JsonStringUtil.unescapeJsonString(
                        json.optString(fieldInfo.jsonName, null)));
                break;
            }
            default:
                // Every code that parseModelClassField assigns has a case in this switch, so this
                // line is reached only if the two lists fall out of step.
                throw new IllegalArgumentException("unknown type");
        }
    }

    /**
     * Builds a JSON object string by reading each field of the model reflectively. Fields typed T
     * are omitted because no adapter is passed. A null model throws NullPointerException inside
     * the try, so it surfaces as ModelConvertException.
     */
    public static String toJson(Object model) throws ModelConvertException {
        try {
            List<FieldInfo> fieldInfos = parseModelClassField(model.getClass(), null);
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            // size counts each field as it is reached, including fields skipped by ignoreNull, and
            // a comma follows a written field whenever more fields remain. Example: int a=1,
            // String s="x", and a null Integer n with ignoreNull. The loop writes {"a":1,"s":"x",
            // and then skips n. The trailing comma is removed below, giving {"a":1,"s":"x"}.
            for (int index = 0, size = 0; index < fieldInfos.size(); index++) {
                FieldInfo fieldInfo = fieldInfos.get(index);
                size++;
                // The Field is looked up again by name on the runtime class. setAccessible lets
                // private fields be read.
                Field field = FieldUtil.getDeclaredField(model.getClass(), fieldInfo.name);
                field.setAccessible(true);
                switch (fieldInfo.type) {
                    case 32: // double[]
                        // With ignoreNull set, a null value drops both key and value. Without it,
                        // the output is "key":null.
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        if (field.get(model) == null) {
                            appendJsonKey(sb, fieldInfo);
                            sb.append("null");
                        } else {
                            appendJsonKey(sb, fieldInfo);
                            double[] arr = (double[]) (field.get(model));
                            sb.append("[");
                            for (int i = 0; i < arr.length; i++) {
                                // StringBuilder.append(double) uses Java's double formatting. For
                                // example, 1e10 prints as 1.0E10, which is still a valid JSON
                                // number.
                                sb.append(arr[i]);
                                if (i < arr.length - 1) {
                                    sb.append(",");
                                }
                            }
                            sb.append("]");
                        }
                        break;
                    case 12: // int[]
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        if (field.get(model) == null) {
                            appendJsonKey(sb, fieldInfo);
                            sb.append("null");
                        } else {
                            appendJsonKey(sb, fieldInfo);
                            int[] arr = (int[]) (field.get(model));
                            sb.append("[");
                            for (int i = 0; i < arr.length; i++) {
                                sb.append(arr[i]);
                                if (i < arr.length - 1) {
                                    sb.append(",");
                                }
                            }
                            sb.append("]");
                        }
                        break;
                    case 22: // long[]
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        if (field.get(model) == null) {
                            appendJsonKey(sb, fieldInfo);
                            sb.append("null");
                        } else {
                            appendJsonKey(sb, fieldInfo);
                            long[] arr = (long[]) (field.get(model));
                            sb.append("[");
                            for (int i = 0; i < arr.length; i++) {
                                sb.append(arr[i]);
                                if (i < arr.length - 1) {
                                    sb.append(",");
                                }
                            }
                            sb.append("]");
                        }
                        break;
                    case 3: // Boolean[]
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        // The null and ignoreNull handling has already been checked. The shared
                        // helper writes the key and the values.
                        appendBaseObjectArray(model, field, fieldInfo, sb);
                        break;
                    case 2: // boolean[]
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        if (field.get(model) == null) {
                            appendJsonKey(sb, fieldInfo);
                            sb.append("null");
                        } else {
                            appendJsonKey(sb, fieldInfo);
                            boolean[] arr = (boolean[]) (field.get(model));
                            sb.append("[");
                            for (int i = 0; i < arr.length; i++) {
                                sb.append(arr[i]);
                                if (i < arr.length - 1) {
                                    sb.append(",");
                                }
                            }
                            sb.append("]");
                        }
                        break;
                    case 33: // Double[]
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        appendBaseObjectArray(model, field, fieldInfo, sb);
                        break;
                    case 13: // Integer[]
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        appendBaseObjectArray(model, field, fieldInfo, sb);
                        break;
                    case 23: // Long[]
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        appendBaseObjectArray(model, field, fieldInfo, sb);
                        break;
                    case 51: // 模型数组
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        if (field.get(model) == null) {
                            appendJsonKey(sb, fieldInfo);
                            sb.append("null");
                        } else {
                            appendJsonKey(sb, fieldInfo);
                            Object[] arr = (Object[]) (field.get(model));
                            sb.append("[");
                            // Array elements are handled by the nested comment below. Separators
                            // follow the same between-elements rule as the helpers.
                            for (int i = 0; i < arr.length; i++) {
                                // Each non-null element is serialized as a full nested object
                                // through a recursive toJson; a null element is written as null.
                                sb.append(arr[i] == null ? "null" : toJson(arr[i]));
                                if (i < arr.length - 1) {
                                    sb.append(",");
                                }
                            }
                            sb.append("]");
                        }
                        break;
                    case 41: // String[]
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        appendBaseObjectArray(model, field, fieldInfo, sb);
                        break;
                    case 1: // Boolean
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        appendJsonKey(sb, fieldInfo);
                        // append(Object) prints true or false, or the text null when the value is
                        // null and ignoreNull is not set.
                        sb.append(field.get(model));
                        break;
                    case 0: // boolean
                        // Primitive cases never check ignoreNull, because their values cannot be
                        // null.
                        appendJsonKey(sb, fieldInfo);
                        sb.append(field.getBoolean(model));
                        break;
                    case 31: // Double
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        appendJsonKey(sb, fieldInfo);
                        sb.append(field.get(model));
                        break;
                    case 30: // double
                        appendJsonKey(sb, fieldInfo);
                        sb.append(field.getDouble(model));
                        break;
                    case 60: // float
                        appendJsonKey(sb, fieldInfo);
                        // StringBuilder.append(float) uses float formatting. For example, 0.1f
                        // prints as 0.1.
                        sb.append(field.getFloat(model));
                        break;
                    case 11: // Integer
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        appendJsonKey(sb, fieldInfo);
                        sb.append(field.get(model));
                        break;
                    case 10: // int
                        appendJsonKey(sb, fieldInfo);
                        sb.append(field.getInt(model));
                        break;
                    case 4: // List<Boolean>
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        appendBaseObjectList(model, field, fieldInfo, sb);
                        break;
                    case 34: // List<Double>
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        appendBaseObjectList(model, field, fieldInfo, sb);
                        break;
                    case 14: // List<Integer>
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        appendBaseObjectList(model, field, fieldInfo, sb);
                        break;
                    case 24: // List<Long>
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        appendBaseObjectList(model, field, fieldInfo, sb);
                        break;
                    case 52: // 模型List
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        if (field.get(model) == null) {
                            appendJsonKey(sb, fieldInfo);
                            sb.append("null");
                        } else {
                            appendJsonKey(sb, fieldInfo);
                            List<Object> list = (List<Object>) (field.get(model));
                            sb.append("[");
                            for (int i = 0; i < list.size(); i++) {
                                Object curr = list.get(i);
                                if (curr instanceof String) {
                                    sb.append("\"");
                                }
                                // Each element is encoded recursively as a full JSON object.
                                sb.append(toJson(curr));
                                if (curr instanceof String) {
                                    sb.append("\"");
                                }
                                if (i < list.size() - 1) {
                                    sb.append(",");
                                }
                            }
                            sb.append("]");
                        }
                        break;
                    case 42: // List<String>
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        appendBaseObjectList(model, field, fieldInfo, sb);
                        break;
                    case 21: // Long
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        appendJsonKey(sb, fieldInfo);
                        sb.append(field.get(model));
                        break;
                    case 20: // long
                        appendJsonKey(sb, fieldInfo);
                        sb.append(field.getLong(model));
                        break;
                    case 53: // Map<String, String>
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        appendJsonKey(sb, fieldInfo);
                        // The key is written here. MapUtil.toJson then produces the value text for
                        // the map.
                        sb.append(MapUtil.toJson((Map<String, String>) field.get(model)));
                        break;
                    case 50: // 模型对象
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        if (field.get(model) == null) {
                            appendJsonKey(sb, fieldInfo);
                            sb.append("null");
                        } else {
                            appendJsonKey(sb, fieldInfo);
                            // The nested model is encoded as a full object by a recursive call.
                            sb.append(toJson(field.get(model)));
                        }
                        break;
                    case 40: // String
                        if (fieldInfo.ignoreNull && field.get(model) == null) {
                            continue;
                        }
                        appendJsonKey(sb, fieldInfo);
                        if (field.get(model) == null) {
                            sb.append(field.get(model));
                        } else {
                            // Non-null strings are escaped and quoted. A null string reaching the
                            // line above prints as the bare word null.
                            sb.append("\"").append(JsonStringUtil.escapeJsonString(field.get(model).toString())).append("\"");
                        }
                        break;
                }
                // size equals the number of fields reached so far. A comma is therefore written
                // after this field only if more fields follow.
                if (size < fieldInfos.size()) {
                    sb.append(",");
                }
            }
            // A trailing comma remains only when the last fields were skipped by ignoreNull, and
            // this removes it. With no fields at all, lastIndexOf returns -1 while length minus 1
            // is 0, so nothing is deleted and the output is {}.
            if (sb.lastIndexOf(",") == sb.length() - 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append("}");
            return sb.toString();
        } catch (Exception e) {
            // Each nested toJson call prints and wraps its own failure, so an error deep in a
            // model tree is printed once per level and wrapped again by each enclosing call.
            e.printStackTrace();
            throw new ModelConvertException(e);
        }
    }

    /**
     * Encodes a list at the top level. Boxed primitives are appended through toString, Strings are
     * escaped and quoted; every other element is encoded as an object with toJson.
     */
    public static String toJsonArray(List models) throws ModelConvertException {
        // Builds an array string at the top level. It is used for lists whose elements are not
        // fields of a model.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            int count = 0;
            for (Object model : models) {
                // Null elements are dropped entirely, and count is used for separators so no stray
                // comma is left. For example, [1, null, "a"] gives [1,"a"].
                if (model == null) continue;
                if (count > 0) {
                    sb.append(",");
                }
                if (model instanceof String) {
                    sb.append("\"").append(JsonStringUtil.escapeJsonString(model.toString())).append("\"");
                } else if (model instanceof Boolean || model instanceof Integer || model instanceof Long || model instanceof Double) {
                    // Float, Short and other types not listed here fall through to toJson and are
                    // encoded as objects.
                    sb.append(model);
                } else {
                    sb.append(toJson(model));
                }
                count++;
            }
            sb.append("]");

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ModelConvertException(e);
        }
    }

    /**
     * Decodes with no adapter, so fields typed T are skipped. Text that is not a JSON object makes
     * the JSONObject constructor throw, and that error is wrapped in ModelConvertException.
     */
    public static <T> T toModel(String json, Class<T> modelClass) throws ModelConvertException {
        try {
            return toModel(new JSONObject(json), modelClass, null);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ModelConvertException(e);
        }
    }

    /**
     * The input must be a JSON array. For wrapper element classes other than Long and Double, each
     * element is stored as org.json parsed it; Long and Double elements are converted to their
     * class; for any other class, each element is decoded as a model.
     */
    public static <T> List<T> toModelList(String json, Class<T> modelClass) throws ModelConvertException {
        try {
            // Text that is not a JSON array throws here, and the whole call fails with
            // ModelConvertException.
            JSONArray jsonArray = new JSONArray(json);
            List<T> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // The element class is matched by name for every element, and each element is
                // converted by the rule of its case.
                switch (modelClass.getName()){
                    case "java.lang.Boolean":
                        // Because of generic erasure this cast checks nothing at runtime. An
                        // element of the wrong JSON type is stored as-is and fails only when the
                        // caller reads it as T.
                        list.add((T) jsonArray.get(i));
                        break;
                    case "java.lang.Integer":
                        list.add((T) jsonArray.get(i));
                        break;
                    case "java.lang.Long":
                        // getLong converts numeric values. A non-numeric element throws and fails
                        // the whole list.
                        list.add((T) Long.valueOf(jsonArray.getLong(i)));
                        break;
                    case "java.lang.Double":
                        list.add((T) Double.valueOf(jsonArray.getDouble(i)));
                        break;
                    case "java.lang.String":
                        // toString turns any element into text. For example, the number 5 becomes
                        // "5" and a JSON null becomes "null".
                        list.add((T) jsonArray.get(i).toString());
                        break;
                    default:
                        // Each element must be a JSON object, or getJSONObject throws. Nested
                        // models are decoded with no adapter.
                        list.add(toModel(jsonArray.getJSONObject(i), modelClass, null));
                        break;
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ModelConvertException(e);
        }
    }

    /**
     * 转换复杂泛型类.
     */
    public static <T> T toModel(String json, Class<T> modelClass, Class adapterClass) throws ModelConvertException {
        try {
            // The adapter reaches only the top-level class. Models nested below it are decoded
            // with a null adapter.
            return toModel(new JSONObject(json), modelClass, adapterClass);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ModelConvertException(e);
        }
    }

    /**
     * Shared decoding core for every public entry point and for setField's recursion.
     */
    private static <T> T toModel(JSONObject json, Class<T> modelClass, Class adapterClass) throws ModelConvertException {
        // This call runs outside the try, so an unsupported field type propagates as
        // IllegalArgumentException. Every caller in this class sits inside its own try and wraps
        // the error.
        List<FieldInfo> fieldInfos = parseModelClassField(modelClass, adapterClass);
        try {
            // The model class needs a no-argument constructor that newInstance can call. Fields
            // whose keys are missing or null in the JSON keep the values that constructor gave
            // them.
            T model = modelClass.newInstance();
            for (FieldInfo fieldInfo : fieldInfos) {
                // 如果JSON字符串里没有当前字段则跳过
                if (!json.has(fieldInfo.jsonName)) {
                    continue;
                }
                // 如果该字段在JSON字符串里为NULL则跳过
                if (json.isNull(fieldInfo.jsonName)) {
                    continue;
                }
                // The Field is looked up by name on the requested class. setAccessible lets
                // private fields be written.
                Field field = FieldUtil.getDeclaredField(modelClass, fieldInfo.name);
                field.setAccessible(true);
                setField(json, model, field, fieldInfo);
            }
            return model;
        } catch (Exception e) {
            // Failures from newInstance, reflection or setField are printed and wrapped. A nested
            // failure is wrapped again at each level of recursion.
            e.printStackTrace();
            throw new ModelConvertException(e);
        }
    }


}
