package cn.valtaria.jaohx;

/**
 * Captures a generic type for {@link JsonParser}: new TypeToken&lt;BaseBean&lt;X&gt;&gt;() {}.getType().
 */
public class TypeToken<T> extends com.google.gson.reflect.TypeToken<T> {
}
