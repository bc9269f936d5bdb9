/*
 * Describes a poolable entity type by its pool size and the class to instantiate.
 */
package game.flyer;

public interface TypedEntity<T> {

	int getPoolSize();
	
	Class<?> getEntityClass();
}
