/*
 * Exercises EasyJson's conversions between JSON text and models with public fields, under
 * Robolectric. Each nested class supplies one shape. Sample covers primitives, boxed numbers, a
 * renamed key, nested models, lists, an array and a map. Wrapper covers fields typed by a type
 * variable, Nullable covers the IgnoreNull marker, and Unsupported holds a short, which both
 * directions reject with ModelConvertException. Each test builds its input with the item helper or
 * from literal JSON, then checks the decoded fields.
 */
package com.u17173.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.u17173.json.exception.ModelConvertException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyJsonTest {

    public static class Item {
        public String name;
        public int count;
    }

    public static class Sample {
        /**
         * Written and read under the key user_name instead of the field name, as the first test
         * asserts on the output.
         */
        @JsonProperty("user_name")
        public String userName;
        public int age;
        public long big;
        public boolean vip;
        public double score;
        /**
         * These boxed fields stay null when their key is absent, unlike the primitive fields.
         */
        public Double rate;
        public Integer level;
        public String note;
        public Item item;
        public List<Item> items;
        public List<String> tags;
        public int[] nums;
        public Map<String, String> extra;
        /**
         * Set in its declaration and written out with that value, so it must read back unchanged
         * after the round trip.
         */
        public String untouched = "default";
    }

    /**
     * T has no binding at runtime, so the decoder can type data and the list elements only from
     * the extra class passed to toModel.
     */
    public static class Wrapper<T> {
        public T data;
        public List<T> list;
        public String message;
    }

    public static class Nullable {
        /**
         * With IgnoreNull, a null value is left out of the output. The unmarked field kept is
         * written as null.
         */
        @IgnoreNull
        public String dropped;
        public String kept;
    }

    public static class Unsupported {
        /**
         * short is not among the handled field types, so both encoding and decoding this class
         * fail.
         */
        public short value;
    }

    private static Item item(String name, int count) {
        Item item = new Item();
        item.name = name;
        item.count = count;
        return item;
    }

    /** A model with a renamed key, nested models, lists, arrays and a map survives a round trip. */
    @Test
    public void toJsonAndBackKeepsEveryField() throws Exception {
        Sample sample = new Sample();
        // Contains a quote, a newline and a backslash, so the writer's escaping and the reader's
        // unescaping are both tested.
        sample.userName = "li \"quoted\"\nnext\\";
        sample.age = 30;
        // This value exceeds the int range, so the long path must not narrow it.
        sample.big = 1700000000123L;
        sample.vip = true;
        sample.score = 2.5;
        sample.level = 7;
        sample.item = item("sword", 1);
        sample.items = Arrays.asList(item("a", 2), item("b", 3));
        sample.tags = Arrays.asList("x", "y");
        sample.nums = new int[]{4, 5};
        sample.extra = new HashMap<>();
        sample.extra.put("k", "v");

        String json = EasyJson.toJson(sample);
        assertTrue(json, json.contains("\"user_name\":"));

        Sample back = EasyJson.toModel(json, Sample.class);
        assertEquals(sample.userName, back.userName);
        assertEquals(30, back.age);
        assertEquals(1700000000123L, back.big);
        assertTrue(back.vip);
        assertEquals(2.5, back.score, 0);
        assertEquals(Integer.valueOf(7), back.level);
        // note was never set, so it is written as null and reads back as null.
        assertNull(back.note);
        assertEquals("sword", back.item.name);
        assertEquals(2, back.items.size());
        assertEquals("b", back.items.get(1).name);
        assertEquals(3, back.items.get(1).count);
        assertEquals(Arrays.asList("x", "y"), back.tags);
        assertEquals(5, back.nums[1]);
        assertEquals("v", back.extra.get("k"));
        assertEquals("default", back.untouched);

        // a whole number from a server fills a Double field
        assertEquals(Double.valueOf(3), EasyJson.toModel("{\"rate\":3}", Sample.class).rate);
    }

    /** Fields typed T, List<T> are decoded as the adapter class; without an adapter they are dropped. */
    @Test
    public void genericFieldsUseTheAdapterClass() throws Exception {
        String json = "{\"data\":{\"name\":\"n\",\"count\":9},\"list\":[{\"name\":\"m\"}],\"message\":\"ok\"}";

        // Item.class binds T, so data and each element of list decode as Item.
        Wrapper<Item> wrapper = EasyJson.toModel(json, Wrapper.class, Item.class);
        assertEquals("n", wrapper.data.name);
        assertEquals(9, wrapper.data.count);
        assertEquals("m", wrapper.list.get(0).name);
        assertEquals("ok", wrapper.message);

        // Without the extra class the generic field data is dropped, while the non-generic message
        // still decodes.
        Wrapper<Item> plain = EasyJson.toModel(json, Wrapper.class);
        assertNull(plain.data);
        assertEquals("ok", plain.message);
    }

    /** Lists of models and of plain values; null elements are left out when writing. */
    @Test
    public void listsReadAndWritten() throws Exception {
        // toJsonArray skips the null in the middle, so the array holds two items and index 1 is b.
        String json = EasyJson.toJsonArray(Arrays.asList(item("a", 1), null, item("b", 2)));
        List<Item> items = EasyJson.toModelList(json, Item.class);
        assertEquals(2, items.size());
        assertEquals("b", items.get(1).name);

        assertEquals(Arrays.asList("p", "q"), EasyJson.toModelList("[\"p\",\"q\"]", String.class));
        // The same numbers decode according to the element class: Integer, Long or Double. Under
        // Double, the 1 compares equal to 1.0.
        assertEquals(Arrays.asList(1, 2), EasyJson.toModelList("[1,2]", Integer.class));
        assertEquals(Arrays.asList(1L, 2L), EasyJson.toModelList("[1,2]", Long.class));
        assertEquals(Arrays.asList(1.0, 2.5), EasyJson.toModelList("[1,2.5]", Double.class));
        // The comma inside an element checks that strings are written quoted and not split apart
        // on reading.
        List<String> tags = Arrays.asList("a,b", "c");
        assertEquals(tags, EasyJson.toModelList(EasyJson.toJsonArray(tags), String.class));
    }

    @Test
    public void nullFieldsWrittenUnlessIgnoreNull() throws Exception {
        // Both fields are null on a fresh instance.
        String json = EasyJson.toJson(new Nullable());
        assertFalse(json, json.contains("dropped"));
        assertTrue(json, json.contains("\"kept\":null"));
    }

    @Test
    public void unreadableInputBecomesModelConvertException() {
        // Plain text is not JSON, and a top-level array cannot fill an object model, so both must
        // surface as ModelConvertException.
        String[] inputs = {"not json", "[1]"};
        for (String input : inputs) {
            try {
                EasyJson.toModel(input, Item.class);
                fail(input);
            } catch (ModelConvertException expected) {
            }
        }
        try {
            // The key matches a field, but the field's short type cannot be set.
            EasyJson.toModel("{\"value\":1}", Unsupported.class);
            fail("short field");
        } catch (ModelConvertException expected) {
        }
        try {
            EasyJson.toJson(new Unsupported());
            fail("short field");
        } catch (ModelConvertException expected) {
        }
    }
}
