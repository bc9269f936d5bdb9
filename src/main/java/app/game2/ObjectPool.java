/*
 * Keeps one pool per class in a static map, creating each pool on first request and prefilling it
 * with about half its size. obtain hands out an object and, in pools created with reusable true,
 * records it in inUse. free detaches and clears an Actor, returns the object to the pool and drops
 * it from inUse. releaseAll frees every tracked object in every pool, writeReport writes each
 * pool's capacity and peak to a local file, and newObject builds instances through the class's
 * no-argument constructor by reflection.
 */
package app.game2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import game.flyer.TypedEntity;
import app.game.GameLog;

import java.lang.reflect.Constructor;
import java.util.Iterator;

public class ObjectPool<T> extends Pool<T>
{
    /**
     * The map is keyed by class, so the first request fixes a class's size and reusable setting.
     * Later requests with other values get the existing pool.
     */
    private static final ObjectMap<Class, ObjectPool> poolsByClass;
    private final Class<T> type;
    /**
     * Only writeReport reads this value. obtain lowers it to max whenever it is larger.
     */
    private int capacity;
    // Objects handed out by this pool, so releaseAll can return them.
    Array inUse;
    /**
     * forSprite and forClass both pass false, so only pools created through getOrCreatePool with
     * true track objects for releaseAll.
     */
    private boolean reusable;
    
    static {
        poolsByClass = new ObjectMap<Class, ObjectPool>();
    }
    
    /**
     * Prefills round(size / 2) instances, so size 5 gives 3. Only obtain tracks an object, so the
     * tracked list starts empty.
     */
    private ObjectPool(final Class type, final int size, final boolean reusable) {
        // libGDX Pool takes the initial capacity and the maximum number of free objects it keeps,
        // and both are size here.
        super(size, size);
        this.reusable = true;
        this.capacity = 0;
        this.inUse = new Array();
        this.capacity = size;
        this.type = type;
        this.reusable = reusable;
        ObjectPool.poolsByClass.put(type, this);
        for (int i = 0; i < Math.round(size / 2.0f); ++i) {
            this.free(this.newObject());
        }
    }
    
    private void track(final T o) {
        if (this.reusable) {
            this.inUse.add(o);
        }
    }
    
    /**
     * Walks each list from the end because free removes the object from that same list.
     */
    public static void releaseAll() {
        final Iterator iterator = ObjectPool.poolsByClass.values().iterator();
        while (iterator.hasNext()) {
            final ObjectPool objectPool = (ObjectPool)iterator.next();
            final Array inUse = objectPool.inUse;
            for (int i = inUse.size - 1; i >= 0; --i) {
                objectPool.free(inUse.get(i));
            }
        }
    }
    
    /**
     * The entity gives the pool its class and size.
     */
    public static <T> ObjectPool<T> forSprite(final TypedEntity typedEntity) {
        return getOrCreatePool(typedEntity.getEntityClass(), typedEntity.getPoolSize(), false);
    }
    
    public static <T> ObjectPool<T> forClass(final Class clazz, final int size) {
        return getOrCreatePool(clazz, size, false);
    }
    
    public static <T> ObjectPool<T> getOrCreatePool(final Class clazz, final int size, final boolean reusable) {
        ObjectPool objectPool = ObjectPool.poolsByClass.get(clazz);
        if (objectPool == null) {
            GameLog.log("Get GPool Is Null _______  " + clazz.getName());
            objectPool = new ObjectPool(clazz, size, reusable);
            ObjectPool.poolsByClass.put(clazz, objectPool);
        }
        return objectPool;
    }
    
    /**
     * Overwrites GPoolInfo.txt in local storage with a header and then one line per pool: the
     * class name, its capacity and the pool's peak free count.
     */
    public static void writeReport() {
        final FileHandle file = Gdx.files.local("GPoolInfo.txt");
        final ObjectMap.Values<ObjectPool> entries = ObjectPool.poolsByClass.values();
        file.writeString("\r\n_________GPool__________\r\n\r\n", false);
        final Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            final ObjectPool objectPool = (ObjectPool)iterator.next();
            // findKey with identity set to true recovers the class the pool is registered under.
            final String line = ObjectPool.poolsByClass.findKey(objectPool, true).getName() + "  ___  " + objectPool.capacity + " / " + objectPool.peak;
            file.writeString(line + "\r\n", true);
        }
    }
    
    @Override
    public T obtain() {
        this.capacity = Math.min(this.max, this.capacity);
        final T acquire = super.obtain();
        this.track(acquire);
        return acquire;
    }
    
    @Override
    public void free(final T t) {
        if (t instanceof Actor) {
            final Actor actor = (Actor)t;
            // remove detaches the actor from its parent and clear drops its actions and listeners,
            // so a reused actor starts bare.
            actor.remove();
            actor.clear();
        }
        super.free(t);
        // Removal is by identity and does nothing for an object that was never tracked.
        this.inUse.removeValue(t, true);
    }
    
    /**
     * Tries Class.newInstance first, then a public no-arg constructor, then a declared one made
     * accessible. If no constructor is found it throws RuntimeException, and if the constructor
     * fails it throws GdxRuntimeException.
     */
    @Override
    protected T newObject() {
        try {
            return this.type.newInstance();
        }
        catch (Exception ex) {
            Constructor<T> constructor;
            try {
                constructor = this.type.getConstructor(new Class[0]);
            }
            catch (Exception ex2) {
                try {
                    (constructor = this.type.getDeclaredConstructor(new Class[0])).setAccessible(true);
                }
                catch (Exception ex3) {
                    throw new RuntimeException("Class cannot be created (missing no-arg constructor): " + this.type);
                }
            }
            try {
                return constructor.newInstance(new Object[0]);
            }
            catch (Exception ex4) {
                throw new GdxRuntimeException("Unable to create new instance: " + this.type);
            }
        }
    }
}
