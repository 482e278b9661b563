package com.solvalio.pdfViewer.i.hashtable;

/*
 * Hash map using open addressing.
 */
public class PrimitiveHashTable {
	/**
	 * Flag is declared but nothing in this class reads it.
	 */
	final static boolean ENABLED = false;
	/**
	 * Slot states: a slot becomes OCCUPIED when claimed and REMOVED when its key is deleted; a
	 * fresh array is all EMPTY.
	 */
	final static byte EMPTY = 0;
	final static byte OCCUPIED = 1;
	final static byte REMOVED = 2;
	
	final static int TYPE_INT = 0;
	final static int TYPE_LONG = 1;
	final static int TYPE_FLOAT = 2;
	final static int TYPE_OBJECT = 3;

	int maxProbe;
	boolean found;
	int foundIndex;
	int resizeThreshold;
	int size;
	int capacity;
	byte[] states;
	int[] hashes;
	Object keys;
	int keyType;
	Object values;
	int valueType;
	
	int primeIndex = 0;
	/**
	 * Capacities grow through this list in order; growing past the last entry throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static int[] PRIMES = new int[] {
		11, 23, 47, 89, 181, 359, 701, 1409, 2803, 5659, 7919, 12491, 18617, 25933, 38069, 47381, 65647, 97151
	};

    // Constructs a custom hash table.
    // 'size': The expected number of entries
	// 'keyType': The type of keys stored in the table
	// 'valueType': The type of values stored in the table
	protected PrimitiveHashTable(int size, int keyType, int valueType) {
	    this.keyType = keyType;
	    this.valueType = valueType;

	    // Pick the smallest listed prime that is at least 5/4 of the expected size
	    int minCapacity = (5 * size + 3) / 4;
	    // primeIndex is left pointing at the next larger prime, which grow() uses next.
	    int capacity = PRIMES[primeIndex++];
	    while (capacity < minCapacity)
	    	capacity = PRIMES[primeIndex++];

		// Leaves size and maxProbe at zero with fresh arrays.
		initialize(capacity);
    }
	
    // Allocates new arrays
	// 'size': The desired capacity of the hash table
	void allocate(int size) {
		// All arrays share one length, so the same index addresses a slot's state, hash, key and
		// value.
		this.states = new byte[size];
		this.hashes = new int[size];

		// Allocate keys
		switch (keyType) {
		case TYPE_INT:
			this.keys = new int[size];
			break;
		case TYPE_LONG:
			this.keys = new long[size];
			break;
		case TYPE_OBJECT:
			this.keys = new Object[size];
			break;
		}

		// Allocate values
		switch (valueType) {
		case TYPE_INT:
		    this.values = new int[size];
			break;
		case TYPE_LONG:
		    this.values = new long[size];
			break;
		case TYPE_FLOAT:
		    this.values = new float[size];
			break;
		case TYPE_OBJECT:
		    this.values = new Object[size];
			break;
		}
	}

	// Returns boolean indicating if the given integer is used as a 
	//key on the hash table
	// 'key' Integer whose presence as a key is checked
	// Return value: 'true' if the key is used, otherwise 'false'
	public synchronized boolean containsIntKey(int key) {
		Preconditions.checkTrue(this.keyType == TYPE_INT);
	    findIntIndex(key);
	    return this.found;
	}

	// Returns boolean indicating if the given long is used as a key on the hash table
	// 'key' Long whose presence as a key is checked
	// Return value: 'true' if the key is used, otherwise 'false'
	public synchronized boolean containsLongKey(long key) {
		Preconditions.checkTrue(this.keyType == TYPE_LONG);
	    findLongIndex(key);
	    return this.found;
	}
	
	// Returns boolean indicating if the given object is used as a key on the hash table
	// 'key' Object whose presence as a key is checked
	// Return value: 'true' if the key is used, otherwise 'false'
	public synchronized boolean containsObjectKey(Object key) {
		Preconditions.checkTrue(this.keyType == TYPE_OBJECT);
	    findObjectIndex(key);
	    return this.found;
	}
	
    // Adds the given entries to this hash table after it has been resized.
    // 'states': Occupation states of elements of the old hash table
    // 'oldKeys': The keys of the old hash table
    // 'oldValues': The values of the old hash table
	void rehash(byte[] states, Object oldKeys, Object oldValues) {
		int hash = 0;
		// Only OCCUPIED slots are carried over, so REMOVED entries are dropped when the table
		// grows.
		for (int i = states.length; i-- > 0;) {
		    if (states[i] == OCCUPIED) {
		    	switch (keyType) {
				case TYPE_INT:
				    hash = hashInt(((int[])oldKeys)[i]);
					break;
				case TYPE_LONG:
				    hash = hashLong(((long[])oldKeys)[i]);
					break;
				case TYPE_OBJECT:
				    hash = hashObject(((Object[])oldKeys)[i]);
					break;
				}

			    // occupySlot also raises size and maxProbe, which initialize reset to zero before
			    // this.
			    int newIndex = occupySlot(hash);
		    	// arraycopy of one element works for any primitive or Object array type, so no
		    	// cast per key type is needed.
		    	System.arraycopy(oldKeys, i, this.keys, newIndex, 1);
		    	System.arraycopy(oldValues, i, this.values, newIndex, 1);
		    }
		}
	}
	

	// Returns the float value that corresponds to the given integer in the hash table
	// 'key' The key whose corresponding value is searched
	// Return value: Corresponding value
	public synchronized float getFloatByIntKey(int key) {
		Preconditions.checkTrue(this.keyType == TYPE_INT && this.valueType == TYPE_FLOAT);
	    findIntIndex(key);
	    if (this.found) {
			return ((float[])this.values)[this.foundIndex];
	    }
	    return 0;
	}

	/**
	 * Reads by position among occupied slots, not by key; n counts from 0 in slot order.
	 */
	public float peekFloatByIntKey(int n) {
		Preconditions.checkTrue(this.valueType == TYPE_FLOAT);
		int occupiedIndex = findNthOccupied(n);
		if (occupiedIndex >= 0) {
			return ((float[])this.values)[occupiedIndex];
		}
		return 0;
	}

	/**
	 * Steps by the hash itself, modulo the length, until it reaches a slot that is not OCCUPIED,
	 * so REMOVED slots are reused. With a prime length and a hash in [1, length-1] the walk visits
	 * every slot before repeating.
	 */
	private int occupySlot(int hash) {
		int i = hash;
		int step = 0;
		while(this.states[i] == OCCUPIED) {
			i += hash;
			i %= this.states.length;
			step++;
		}

		// maxProbe is the longest walk any insert needed; lookups stop after that many steps, so
		// it must never shrink while entries remain.
		if (step > this.maxProbe) {
			this.maxProbe = step;
		}

		this.states[i] = OCCUPIED;
		this.hashes[i] = hash;
		// size counts occupied slots, and claim methods compare it to resizeThreshold before
		// inserting.
		this.size++;
		return i;
	}

	// Adds an entry with the given integer as the key
	// 'key': The integer that will be used as the key
	// Return value: the index of the inserted entry
	private int claimIntSlot(int key) {
		// Growing happens before hashing because the hash depends on the array length.
		if (this.size >= this.resizeThreshold) {
    		grow();
	    }

		int hash = hashInt(key);
		return occupySlot(hash);
	}

	// Adds an entry with the given long as the key
	// 'key': The long that will be used as the key
	// Return value: the index of the inserted entry
	private int claimLongSlot(long key) {
		if (this.size >= this.resizeThreshold) {
    		grow();
	    }

		int hash = hashLong(key);
		return occupySlot(hash);
	}
	
	// Adds an entry with the given object as the key
	// 'key': The object that will be used as the key
	// Return value: the index of the inserted entry
	private int claimObjectSlot(Object key) {
		if (this.size >= this.resizeThreshold) {
    		grow();
	    }

		int hash = hashObject(key);
		return occupySlot(hash);
	}

	/**
	 * Scans slots in index order and returns the slot index of the n-th occupied one, or -1 when n
	 * is not below size.
	 */
	private int findNthOccupied(int n) {
		if (n < this.size) {
			int occupiedFound = 0;
			for (int i = 0; i < this.states.length; i++) {
				if (this.states[i] == OCCUPIED) {
					if (occupiedFound == n)
						return i;
					else
						occupiedFound++;
				}
			}
		}

		// Returned for negative n as well as for n at or past size.
		return -1;
	}
	
	// Returns the integer value that corresponds to the given integer in the hash table
	// 'key': The key whose corresponding value is searched
	// Return value: Corresponding element
	public synchronized int getIntByIntKey(int key) {
		Preconditions.checkTrue(this.keyType == TYPE_INT && this.valueType == TYPE_INT);
		findIntIndex(key);
		if (this.found) {
		    return ((int[])this.values)[this.foundIndex];
		}
		return 0;
	}

	// Returns the integer value that corresponds to the given long in the hash table
	// 'key': The key whose corresponding value is searched
	// Return value: Corresponding element
	public synchronized int getIntByLongKey(long key) {
		Preconditions.checkTrue(this.keyType == TYPE_LONG && this.valueType == TYPE_INT);
		findLongIndex(key);
		if (this.found) {
		    return ((int[])this.values)[this.foundIndex];
		}
		return 0;
	}
	
	// Returns the integer value that corresponds to the given object in the hash table
	// 'key': The key whose corresponding value is searched
	// Return value: Corresponding element
	public synchronized int getIntByObjectKey(Object key) {
		Preconditions.checkTrue(this.keyType == TYPE_OBJECT && this.valueType == TYPE_INT);
		findObjectIndex(key);
		if (this.found) {
		    return ((int[])this.values)[this.foundIndex];
		}
		return 0;
	}

	public int peekIntByIntKey(int n) {
		Preconditions.checkTrue(this.valueType == TYPE_INT);
		int occupiedIndex = findNthOccupied(n);
		if (occupiedIndex >= 0) {
			return ((int[])this.values)[occupiedIndex];
		}
		return 0;
	}

	// Finds the index of the given key integer.
	// 'key': The key to find
	// Return value: The index of the element if found, otherwise 0
	private int findIntIndex(int key) {
    	int hash = hashInt(key);
    	// The walk starts at the hash and adds the hash each step, mirroring occupySlot exactly;
    	// both must change together.
    	int i = hash;
		int step = 0;
    	int[] keys = (int[])this.keys;
    	do {
		    // Comparing the stored hash first skips most key comparisons.
		    if (this.states[i] == OCCUPIED &&
		        this.hashes[i] == hash &&
		        keys[i] == key) {
			    this.found = true;
			    this.foundIndex = i;
			    return i;
		    }
	    	i += hash;
	    	i %= this.states.length;
	    	step++;
    	} while (step <= this.maxProbe);

	    // found and foundIndex are shared fields, so callers read them straight after the call
	    // inside the same synchronized method.
	    this.found = false;
	    return 0;
	}

	public int intKeyAt(int n) {
		Preconditions.checkTrue(this.keyType == TYPE_INT);
		int occupiedIndex = findNthOccupied(n);
		if (occupiedIndex >= 0) {
			return ((int[])this.keys)[occupiedIndex];
		}
		return 0;
	}

	// Returns the long value that corresponds to the given integer in the hash table
	// 'key': The key whose corresponding value is searched
	// Return value: Corresponding element
	public synchronized long getLongByIntKey(int key) {
		Preconditions.checkTrue(this.keyType == TYPE_INT && this.valueType == TYPE_LONG);
		findIntIndex(key);
		if (this.found) {
		    return ((long[])this.values)[this.foundIndex];
		}
		return 0;
	}
	
	// Finds the index of the given key long.
	// 'key': The key to find
	// Return value: The index of the element if found, otherwise 0
	private int findLongIndex(long key) {
    	int hash = hashLong(key);
    	int i = hash;
		int step = 0;
    	long[] keys = (long[])this.keys;
    	do {
		    if (this.states[i] == OCCUPIED &&
		        this.hashes[i] == hash &&
		        keys[i] == key) {
			    this.found = true;
			    this.foundIndex = i;
			    return i;
		    }
	    	i += hash;
	    	i %= this.states.length;
	    	step++;
    	} while (step <= this.maxProbe);

	    this.found = false;
	    return 0;
	}
	
	// Returns the object value that corresponds to the given integer in the hash table
	// 'key': The key whose corresponding value is searched
	// Return value: Corresponding element
	public synchronized Object getObjectByIntKey(int key) {
		Preconditions.checkTrue(this.keyType == TYPE_INT && this.valueType == TYPE_OBJECT);
		findIntIndex(key);
		if (this.found) {
		    return ((Object[])this.values)[this.foundIndex];
		}
		return null;
	}

	// Returns the object value that corresponds to the given long in the hash table
	// 'key': The key whose corresponding value is searched
	// Return value: Corresponding element
	public synchronized Object getObjectByLongKey(long key) {
		Preconditions.checkTrue(this.keyType == TYPE_LONG && this.valueType == TYPE_OBJECT);
		findLongIndex(key);
		if (this.found) {
		    return ((Object[])this.values)[this.foundIndex];
		}

		return null;
	}
	
	// Returns the object value that corresponds to the given object in the hash table
	// 'key': The key whose corresponding value is searched
	// Return value: Corresponding element
	public synchronized Object getObjectByObjectKey(Object key) {
		Preconditions.checkTrue(this.keyType == TYPE_OBJECT && this.valueType == TYPE_OBJECT);
		findObjectIndex(key);
		if (this.found) {
		    return ((Object[])this.values)[this.foundIndex];
		}
		return null;
	}

	// Finds the index of the given key object.
	// 'key': The key to find
	// Return value: The index of the element if found, otherwise 0
	private int findObjectIndex(Object key) {
    	// A null key is never stored: it skips the search and reports not found.
    	int hash = key != null ? hashObject(key) : 0;
    	int i = hash;
		int step = 0;
    	Object[] keys = (Object[])this.keys;
		if (key != null) {
		    do {
			    if (this.states[i] == OCCUPIED &&
			        this.hashes[i] == hash &&
			        keys[i].equals(key)) {
				    this.found = true;
				    this.foundIndex = i;
				    return i;
			    }
		    	i += hash;
		    	i %= this.states.length;
		    	step++;
	    	} while (step <= this.maxProbe);
		}

	    this.found = false;
	    return 0;
	}

	public Object objectKeyAt(int n) {
		Preconditions.checkTrue(this.keyType == TYPE_OBJECT);
		int occupiedIndex = findNthOccupied(n);
		if (occupiedIndex >= 0) {
			return ((Object[])this.keys)[occupiedIndex];
		}
		return null;
	}

    // Resizes the arrays that are used by this hash table.
	private void grow() {
		// Keep the old arrays; initialize replaces the fields before rehash reads the copies.
		byte[] states = this.states;
	    Object keys = this.keys;
	    Object values = this.values;
	    initialize(PRIMES[primeIndex++]);
	    rehash(states, keys, values);
	}

	// Initializes the hash table with the given capacity.
	// 'capacity' The desired capacity of the hash table
	private void initialize(int capacity) {
		this.size = 0;
		this.maxProbe = 0;
		// Grows at 80% load. Example: capacity 47 gives threshold 37.
		this.resizeThreshold = 4 * capacity / 5;
		allocate(capacity);
		this.capacity = capacity;
	}
	
    // Returns the hash of the given integer, in range [1, this.states.length - 1].
	// 'key': The key whose hash will be returned
	// Return value: The corresponding hash
    int hashInt(int key) {
        // Clear sign-bit, multiply by 5119 and mod to desired range
        return ((key * 5119) & 0x7FFFFFFF) % (this.states.length - 1) + 1;
    }
	
    // Returns the hash of the given long, in range [1, this.states.length - 1].
	// 'key': The key whose hash will be returned
	// Return value: The corresponding hash
    int hashLong(long key) {
        // Folds the high 32 bits into the low ones so keys that differ only above bit 31 still
        // hash apart.
        return hashInt((int)(key ^ (key >> 32)));
    }

	// Creates a new int-float PrimitiveHashTable with the given expected size.
	// 'expectedSize': The expected size of the table
	// Return value: The newly created table
	static public PrimitiveHashTable createIntFloatMap(int expectedSize) {
		return new PrimitiveHashTable(expectedSize, TYPE_INT, TYPE_FLOAT);
	}

	// Creates a new int-int PrimitiveHashTable with the given expected size.
	// 'expectedSize': The expected size of the table
	// Return value: The newly created table
	static public PrimitiveHashTable createIntIntMap(int expectedSize) {
		return new PrimitiveHashTable(expectedSize, TYPE_INT, TYPE_INT);
	}

	// Creates a new int-long PrimitiveHashTable with the given expected size.
	// 'expectedSize': The expected size of the table
	// Return value: The newly created table
	static public PrimitiveHashTable createIntLongMap(int expectedSize) {
		return new PrimitiveHashTable(expectedSize, TYPE_INT, TYPE_LONG);
	}

	// Creates a new int-Object PrimitiveHashTable with the given expected size.
	// 'expectedSize': The expected size of the table
	// Return value: The newly created table
	static public PrimitiveHashTable createIntObjectMap(int expectedSize) {
		return new PrimitiveHashTable(expectedSize, TYPE_INT, TYPE_OBJECT);
	}

	// Creates a new long-int PrimitiveHashTable with the given expected size.
	// 'expectedSize': The expected size of the table
	// Return value: The newly created table
	static public PrimitiveHashTable createLongIntMap(int expectedSize) {
		return new PrimitiveHashTable(expectedSize, TYPE_LONG, TYPE_INT);
	}

	// Creates a new long-Object PrimitiveHashTable with the given expected size.
	// 'expectedSize': The expected size of the table
	// Return value: The newly created table
	static public PrimitiveHashTable createLongObjectMap(int expectedSize) {
		return new PrimitiveHashTable(expectedSize, TYPE_LONG, TYPE_OBJECT);
	}

	// Creates a new Object-Int PrimitiveHashTable with the given expected size.
	// 'expectedSize': The expected size of the table
	// Return value: The newly created table
	static public PrimitiveHashTable createObjectIntMap(int expectedSize) {
		return new PrimitiveHashTable(expectedSize, TYPE_OBJECT, TYPE_INT);
	}

	// Creates a new Object-Object PrimitiveHashTable with the given expected size.
	// 'expectedSize': The expected size of the table
	// Return value: The newly created table
	static public PrimitiveHashTable createObjectObjectMap(int expectedSize) {
		return new PrimitiveHashTable(expectedSize, TYPE_OBJECT, TYPE_OBJECT);
	}
	// Returns the hash of the given object, in range [1, this.states.length - 1].
	// 'key': The key whose hash will be returned
	// Return value: The corresponding hash
    int hashObject(Object key) {
        // A null key would throw NullPointerException here; the put methods skip null keys before
        // reaching this.
        return hashInt(key.hashCode());
    }

    // Maps the given key and value, adding them if necessary.
	// 'key': The key that maps to the given value
	// 'value': The value that corresponds to the given key
    public synchronized void putIntFloat(int key, float value) {
		Preconditions.checkTrue(this.keyType == TYPE_INT && this.valueType == TYPE_FLOAT);
		// An existing key reuses its slot, so a put never makes a duplicate entry.
		int i = findIntIndex(key);
		if (!this.found) {
			i = claimIntSlot(key);
		}

	    ((int[])this.keys)[i] = key;
	    ((float[])this.values)[i] = value;
    }
	
    // Maps the given key and value, adding them if necessary.
	// 'key': The key that maps to the given value
	// 'value': The value that corresponds to the given key
    public synchronized void putIntInt(int key, int value) {
		Preconditions.checkTrue(this.keyType == TYPE_INT && this.valueType == TYPE_INT);
		int i = findIntIndex(key);
		if (!this.found) {
			i = claimIntSlot(key);
		}

	    ((int[])this.keys)[i] = key;
	    ((int[])this.values)[i] = value;
    }

    // Maps the given key and value, adding them if necessary.
	// 'key': The key that maps to the given value
	// 'value': The value that corresponds to the given key
    public synchronized void putIntLong(int key, long value) {
		Preconditions.checkTrue(this.keyType == TYPE_INT && this.valueType == TYPE_LONG);
		int i = findIntIndex(key);
		if (!this.found) {
			i = claimIntSlot(key);
		}

	    ((int[])this.keys)[i] = key;
	    ((long[])this.values)[i] = value;
    }

    // Maps the given key and value, adding them if necessary.
	// 'key': The key that maps to the given value
	// 'value': The value that corresponds to the given key
    public synchronized void putIntObject(int key, Object value) {
		Preconditions.checkTrue(this.keyType == TYPE_INT && this.valueType == TYPE_OBJECT);
		int i = findIntIndex(key);
		if (!this.found) {
			i = claimIntSlot(key);
		}

	    ((int[])this.keys)[i] = key;
	    ((Object[])this.values)[i] = value;
    }

    // Maps the given key and value, adding them if necessary.
	// 'key': The key that maps to the given value
	// 'value': The value that corresponds to the given key
    public synchronized void putLongInt(long key, int value) {
		Preconditions.checkTrue(this.keyType == TYPE_LONG && this.valueType == TYPE_INT);
		int i = findLongIndex(key);
		if (!this.found) {
			i = claimLongSlot(key);
		}

	    ((long[])this.keys)[i] = key;
	    ((int[])this.values)[i] = value;
    }

    // Maps the given key and value, adding them if necessary.
	// 'key': The key that maps to the given value
	// 'value': The value that corresponds to the given key
    public synchronized void putLongObject(long key, Object value) {
		Preconditions.checkTrue(this.keyType == TYPE_LONG && this.valueType == TYPE_OBJECT);
		int i = findLongIndex(key);
		if (!this.found) {
			i = claimLongSlot(key);
		}

	    ((long[])this.keys)[i] = key;
	    ((Object[])this.values)[i] = value;
    }
	
    // Maps the given key and value, adding them if necessary.
	// 'key': The key that maps to the given value
	// 'value': The value that corresponds to the given key
    public synchronized void putObjectInt(Object key, int value) {
		Preconditions.checkTrue(this.keyType == TYPE_OBJECT && this.valueType == TYPE_INT);
		// A null key is ignored without any change.
		if (key != null) {
			int i = findObjectIndex(key);
			if (!this.found) {
				i = claimObjectSlot(key);
			}

		    ((Object[])this.keys)[i] = key;
		    ((int[])this.values)[i] = value;
		}
    }

    // Maps the given key and value, adding them if necessary.
	// 'key': The key that maps to the given value
	// 'value': The value that corresponds to the given key
    public synchronized void putObjectObject(Object key, Object value) {
		Preconditions.checkTrue(this.keyType == TYPE_OBJECT && this.valueType == TYPE_OBJECT);
		if (key != null) {
			int i = findObjectIndex(key);
			if (!this.found) {
				i = claimObjectSlot(key);
			}

		    ((Object[])this.keys)[i] = key;
		    ((Object[])this.values)[i] = value;
		}
    }

    // Removes the given integer-key entry.
	// 'key': The key to remove
    public synchronized void removeIntKey(int key) {
	    Preconditions.checkTrue(this.keyType == TYPE_INT);
	    findIntIndex(key);
	    if (this.found) {
	    	// The slot becomes REMOVED, not EMPTY, so lookups still walk past it; maxProbe is not
	    	// lowered.
	    	this.size--;
			this.states[this.foundIndex] = REMOVED;
		}
	}
	
    // Removes the given long-key entry.
	// 'key': The key to remove
    public synchronized void removeLongKey(long key) {
	    Preconditions.checkTrue(this.keyType == TYPE_LONG);
	    findLongIndex(key);
	    if (this.found) {
	    	this.size--;
			this.states[this.foundIndex] = REMOVED;
		}
	}

    // Removes the given object-key entry.
	// 'key': The key to remove
    public synchronized void removeObjectKey(Object key) {
	    Preconditions.checkTrue(this.keyType == TYPE_OBJECT);
	    findObjectIndex(key);
	    if (this.found) {
	    	this.size--;
			this.states[this.foundIndex] = REMOVED;
		}
	}

    // Returns the number of elements in this hash table.
	// Return value: The number of elements in the map
    public int getSize() {
    	return this.size;
	}

    // Returns a flag indicating whether the most recently searched key was found
	// Return value: The found flag
	public boolean isFound() {
	    // Updated by every lookup, contains and put, so its meaning depends on the last call.
	    return this.found;
	}
}
