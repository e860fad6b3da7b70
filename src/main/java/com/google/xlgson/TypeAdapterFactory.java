package com.google.xlgson;

import com.google.xlgson.reflect.TypeToken;

/**
 * Creates type adapters for set of related types. Type adapter factories are useful when an
 * annotation or other information is shared across multiple types. For example, the following type
 * adapter factory works for any type with an {@code @Until} annotation:
 * <pre>   {@code
 *   public class UntilAnnotationTypeAdapterFactory implements TypeAdapterFactory {
 *     public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
 *       Until until = type.getRawType().getAnnotation(Until.class);
 *       return until == null ? null : createSpecialTypeAdapter(gson, type, until);
 *     }
 *   }
 * }</pre>
 * Note that the {@code @Until} annotation in this example could apply to fields of a type. We use
 * the type's raw type to discover whether the {@code @Until} annotation is relevant for any
 * {@code gson}-compiled type.
 *
 * <p>Factories that don't have complete information about the type they are creating should return
 * null rather than throwing. This allows sub-keys of the given type to be processed by other
 * factories in the chain.
 */
public interface TypeAdapterFactory {
  /**
   * Returns a type adapter for {@code type}, or null if this factory doesn't support {@code type}.
   */
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
