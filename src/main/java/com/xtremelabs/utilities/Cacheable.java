package com.xtremelabs.utilities;

/**
 * Subclasses supply a unique key and their JSON form. dataSource records where an instance was
 * loaded from. setDataSource stores any int unchecked, so values other than the two constants are
 * kept as given.
 */
public abstract class Cacheable<K> extends JSONizable {

    public static final int DATA_SOURCE_VOLATILE = 0;
    public static final int DATA_SOURCE_PERSISTENT_CACHE = 1;
    private int dataSource;

    /**
     * Constructs a new instance whose data source defaults to <code>DATA_SOURCE_VOLATILE</code>.
     */
    public Cacheable() {
        this.dataSource = DATA_SOURCE_VOLATILE;
    }
    
    /**
     * Returns the key that uniquely identifies this instance.
     * 
     * @return the key that uniquely identifies this instance.
     */
    public abstract K getKey();

    /**
     * Returns the data source this instance came from, defaults to <code>DATA_SOURCE_VOLATILE</code>
     * 
     * @return the data source this instance came from
     * @see #DATA_SOURCE_VOLATILE
     * @see #DATA_SOURCE_PERSISTENT_CACHE
     */
    public int getDataSource() {
        return dataSource;
    }

    /**
     * Sets the data source this instance came from.
     * 
     * @param dataSource the data source this instance came from
     * @see #DATA_SOURCE_VOLATILE
     * @see #DATA_SOURCE_PERSISTENT_CACHE
     */
    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }
}
