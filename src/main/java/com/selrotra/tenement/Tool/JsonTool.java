/*
 * Converts JSON into model objects in two ways. The handle overloads taking a String or JSONObject
 * pass the text to a Gson instance created on first use and return null when parsing fails. The
 * JSONArray overload and handleJsonObject fill a SuperModel subclass by reflection instead: each
 * declared field is matched to the JSON key of the same name, the string value is parsed for the
 * field's type, and the result goes to the matching public setter, with changeType converting
 * types not handled directly. The checked reflection errors, and JSON and number errors, are
 * caught and printed rather than thrown.
 */
package com.selrotra.tenement.Tool;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析Json
 * 例子：
 * TestClass testClass = (TestClass) JsonTool.getInstance().handle(object,TestClass.class);
 * ArrayList<SuperModel> list = (ArrayList<SuperModel>) JsonTool.getInstance().handle(object, TestClass.class);
 */
public class JsonTool {

    /**
     * Created eagerly at class load; the private constructor leaves getInstance as the only way to
     * get an instance.
     */
    private static JsonTool jsonTool = new JsonTool();
    private Gson gson;

    private JsonTool() {
    }

    public static JsonTool getInstance() {
        return jsonTool;
    }

    /**
     * Turns the JSONObject back into text and parses that with Gson, so the same null-on-failure
     * result applies.
     */
    public Object handle(JSONObject jsonObject, Class class_taget) {
        return handle(jsonObject.toString(), class_taget);
    }

    public Object handle(String json, Class class_taget) {
        // Gson is built on the first call and then reused for every later one.
        if (gson == null) {
            gson = new Gson();
        }
        Object object = null;
        try {
            object = gson.fromJson(json, class_taget);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Builds one class_target object per array element by reflection. Each declared field reads
     * the JSON key of the same name and is set through a public setter named "set" plus the
     * capitalised field name, taking exactly the field's type; for example, an int field "price"
     * needs setPrice(int). class_target needs a public no-arg constructor and must extend
     * SuperModel. A caught reflection, JSON or number error ends the loop, so the list holds only the
     * elements parsed before it.
     */
    public List<SuperModel> handle(JSONArray jsonArray, Class class_target) {
        List<SuperModel> list = new ArrayList<SuperModel>();
        Object object;
        String method_name;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                object = class_target.newInstance();
                // getDeclaredFields lists only fields declared in class_target itself, not
                // inherited ones, and in no guaranteed order; every one, private or not, needs a
                // matching setter or NoSuchMethodException ends the loop.
                Field[] fields = object.getClass().getDeclaredFields();
                for (Field field : fields) {
                    String name = field.getName();
                    Class field_type = field.getType();
                    // optString gives an empty string for a missing key, so a numeric field with
                    // no key throws NumberFormatException, which ends the loop like the other caught errors.
                    String value = jsonObject.optString(name);
                    method_name = "set" + name.substring(0, 1).toUpperCase() + name.substring(1);
                    Method method_set = object.getClass().getMethod(method_name, field_type);
                    // Matches Class.getName(): primitives appear as "int", "long" and so on, while
                    // the one wrapper listed is "java.lang.Byte", so an Integer field falls to the
                    // default branch.
                    switch (field_type.getName()) {
                        case "java.lang.String":
                            method_set.invoke(object, value);
                            break;
                        case "int":
                            // optString turns a JSON number into text, so 12 parses to 12, but
                            // 12.5 arrives as "12.5" and parseInt throws.
                            method_set.invoke(object, Integer.parseInt(value));
                            break;
                        case "float":
                            method_set.invoke(object, Float.parseFloat(value));
                            break;
                        case "double":
                            method_set.invoke(object, Double.parseDouble(value));
                            break;
                        case "short":
                            method_set.invoke(object, Short.parseShort(value));
                            break;
                        case "long":
                            method_set.invoke(object, Long.parseLong(value));
                            break;
                        case "boolean":
                            // parseBoolean gives true only for "true" in any letter case, so a
                            // missing key or "1" becomes false.
                            method_set.invoke(object, Boolean.parseBoolean(value));
                            break;
                        case "java.lang.Byte":
                            method_set.invoke(object, Byte.parseByte(value));
                            break;
                        default:
                            // Passes the raw string and the full type name, for example
                            // "java.lang.Integer", to changeType and uses whatever it returns as
                            // the setter argument.
                            method_set.invoke(object, ((SuperModel) object).changeType(value, field_type.getName()));
                            break;
                    }
                }
                list.add((SuperModel) object);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Fills one class_target object the same way as the JSONArray overload. It returns null if the
     * instance cannot be created, but once the instance exists a later failure returns it partly
     * filled: fields handled before the failing one keep their values, and because
     * getDeclaredFields has no fixed order, which fields those are is not specified. For example,
     * a missing key for an int field throws NumberFormatException at that field.
     */
    public SuperModel handleJsonObject(JSONObject jsonObject, Class class_target) {
        Object object = null;
        try {
            object = class_target.newInstance();
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {
                String name = field.getName();
                Class field_type = field.getType();
                String value = jsonObject.optString(name);
                String method_name = "set" + name.substring(0, 1).toUpperCase() + name.substring(1);
                Method method_set = object.getClass().getMethod(method_name, field_type);
                switch (field_type.getName()) {
                    case "java.lang.String":
                        method_set.invoke(object, value);
                        break;
                    case "int":
                        method_set.invoke(object, Integer.parseInt(value));
                        break;
                    case "float":
                        method_set.invoke(object, Float.parseFloat(value));
                        break;
                    case "double":
                        method_set.invoke(object, Double.parseDouble(value));
                        break;
                    case "short":
                        method_set.invoke(object, Short.parseShort(value));
                        break;
                    case "long":
                        method_set.invoke(object, Long.parseLong(value));
                        break;
                    case "boolean":
                        method_set.invoke(object, Boolean.parseBoolean(value));
                        break;
                    case "java.lang.Byte":
                        method_set.invoke(object, Byte.parseByte(value));
                        break;
                    default:
                        method_set.invoke(object, ((SuperModel) object).changeType(value, field_type.getName()));
                        break;
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The cast needs class_target to extend SuperModel, or a ClassCastException propagates.
        return (SuperModel) object;
    }

}
