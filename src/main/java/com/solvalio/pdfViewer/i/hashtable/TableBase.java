package com.solvalio.pdfViewer.i.hashtable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Controller for allocating and accessing blocks of memory.
 * <p>
 * Memory is kept in fixed-size pages, and addresses within the page table pack the page number in the upper bits and the position or flags in the lower bits.
 * <p>
 * The memory can be read back as an input stream.
 */
public class TableBase extends InputStream
{
	/**
	 * List of memory blocks.
	 */
	Vector pages;

	/**
	 * Table describing the location of each length of memory that is available
	 */
	int[] pageTable;

	/**
	 * Number of rows in the pageTable.
	 */
	int pageCount;

	/**
	 * Size of each memory block.
	 */
	final static int PAGE_SIZE = 4096;

	/**
	 * The top four bits of an address hold flags. pageFor masks them off and setFlag replaces
	 * them.
	 */
	final static int FLAG_BITS = 0xf0000000;

	int flagBits = FLAG_BITS;

	final static byte TYPE_BYTE = 1;

	final static byte TYPE_SHORT = 2;

	byte type;

	Object currentPage;

	int pageEnd;

	int pageIndex = 0;

	int pagePos = 0;

	/**
	 * Total length of memory appended to this table.
	 */
	int length = 0;

	static int instanceCount = 0;

	int id;

	final static boolean TRACE = false;

	int markPos;

	int markPage;

	static int resetCount = 0;

	static Vector pool;

	static int poolIndex;

	static int allocCount = 0;

	static int growCount = 0;

	/**
	 * Create a new memory controller.
	 * 
	 * @param preAllocatePages
	 *            Initial number of page table rows
	 * @param type
	 *            TYPE_BYTE to allocate as byte array, or TYPE_SHORT to allocate as short array.
	 */
	public TableBase(int preAllocatePages, byte type)
	{
		this.id = instanceCount++;
		this.type = type;
		pages = new Vector(5);
		// Page table rows hold (page index << 16) | position within the page. Example: page 2,
		// position 300 is 0x2012C. Row 0 is the start address, hence the extra row.
		pageTable = new int[preAllocatePages + 1];
		pageTable[0] = 0;
		pageCount++;
		// The first page exists up front so that row 0 (page 0, position 0) refers to real memory.
		pages.addElement(allocBuffer(PAGE_SIZE));
	}

	/**
	 * Create a new controller from an old one. Must be instantiated via {@link #duplicate()}
	 * 
	 * @param srcTable
	 *            Table to share the memory with
	 */
	private TableBase(TableBase srcTable)
	{
		// The page list and page table are shared, not copied. Each table keeps its own read
		// position and mark.
		this.pages = srcTable.pages;
		this.pageTable = srcTable.pageTable;
		this.pageCount = srcTable.pageCount;
		this.flagBits = srcTable.flagBits;
		this.type = srcTable.type;
		this.currentPage = srcTable.currentPage;
		this.pageEnd = srcTable.pageEnd;
		this.pageIndex = srcTable.pageIndex;
		this.pagePos = srcTable.pagePos;
		this.length = srcTable.length;
		this.id = instanceCount++;
	}

	/**
	 * Create a controller holding the whole content of a stream.
	 * 
	 * @param stream
	 *            Stream to read
	 */
	public TableBase(InputStream stream)
	{
		this.id = instanceCount++;
		int totLength = 0;
		this.type = TYPE_BYTE;
		pages = new Vector(5, 10);
		pageTable = new int[500];
		pageTable[0] = 0;
		pageCount++;
		// No flag bits here, so pageFor uses every bit above 16 as the row number.
		flagBits = 0;
		byte[] buf = (byte[]) allocBuffer(TableBase.PAGE_SIZE);
		pages.addElement(buf);

		boolean finished = false;
		while (!finished)
		{
			// Each call returns the page left empty by the previous call and appends a new one.
			// The page being filled therefore always exists, and unused pages are dropped below.
			int address = appendBlock(TableBase.PAGE_SIZE, 0);
			buf = (byte[]) pageFor(address);
			int posit = 0;
			int r = 0;
			do
			{
				r = 0;
				try
				{
					// A read that throws leaves r at 0 and is treated as end of stream.
					r = stream.read(buf, posit, TableBase.PAGE_SIZE - posit);
				}
				catch (Exception e)
				{
				}
				if (r > 0)
					posit += r;
			}
			while (r > 0 && posit < TableBase.PAGE_SIZE);
			// A short page ends the loop. Data that is an exact multiple of PAGE_SIZE takes one
			// more pass that reads nothing.
			if (posit < TableBase.PAGE_SIZE)
				finished = true;

			totLength += posit;
		}
		// Replaces the PAGE_SIZE per pass that appendBlock added with the bytes actually read, and
		// drops the pages past the data, so the last page and the last row hold where it ends.
		length = totLength;
		pages.setSize(Math.max(1, (totLength + PAGE_SIZE - 1) / PAGE_SIZE));
		pageTable[pageCount - 1] = ((pages.size() - 1) << 16) + totLength - (pages.size() - 1) * PAGE_SIZE;
		if (this.pageIndex + 1 == pages.size())
			this.pageEnd = pageTable[pageCount - 1] & 0xffff;
		else
			this.pageEnd = PAGE_SIZE;
		this.currentPage = pages.elementAt(this.pageIndex);
	}

	/**
	 * Allocate a piece of memory
	 * 
	 * @param size
	 *            Size of memory block
	 * @return The allocated block
	 */
	public Object allocBuffer(int size)
	{
		allocCount++;
		if (type == TYPE_SHORT)
		{
			// The pool is static and shared by all tables and only serves short pages. Pooled
			// arrays are always PAGE_SIZE long, whatever size is asked.
			if (poolIndex > 0)
			{
				poolIndex--;
				short[] result = (short[]) pool.elementAt(poolIndex);
				pool.setElementAt(null, poolIndex);
				return result;
			}
			return new short[size];
		}
		else if (type == TYPE_BYTE)
			return new byte[size];
		return null;
	}

	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	/**
	 * Get the index of the last row in the page table
	 */
	public int lastIndex()
	{
		return pageCount - 1;
	}

	/**
	 * Helper math for finding unsigned short value from signed
	 */
	public int toUnsignedShort(int x)
	{
		return x & 0xffff;
	}

	/**
	 * Gives a second reader over the same memory, starting at position 0 with its mark at the
	 * start.
	 */
	public synchronized TableBase duplicate()
	{
		TableBase myTable;
		myTable = new TableBase(this);
		myTable.pageIndex = 0;
		myTable.pagePos = 0;
		if (myTable.pageIndex + 1 == pages.size())
			myTable.pageEnd = pageTable[pageCount - 1] & 0xffff;
		else
			myTable.pageEnd = PAGE_SIZE;
		myTable.currentPage = pages.elementAt(myTable.pageIndex);
		myTable.markPos = 0;
		myTable.markPage = 0;
		return myTable;
	}

	/**
	 * Get a piece of memory at the given table address;
	 * 
	 * @param address
	 *            Address in pages table to find block for
	 * @return Requested block
	 */
	public Object pageFor(int address)
	{
		// Example: with flag bits 0xf0000000, address 0x10020000 becomes 0x20000, which is row 2.
		int rowNumber = (address & ~flagBits) >> 16;
		return pages.elementAt(rowNumber);
	}

	/**
	 * Pool a number of memory blocks into a pool that can be reused immediately rather than needing to re-allocate.
	 * 
	 * @param size
	 *            Size of memory (not number of blocks, which will be size / PAGE_SIZE)
	 */
	public static void initPool(int size)
	{
		// size is in bytes. Example: 40960 gives 10 short arrays.
		int pageCount = size / PAGE_SIZE;
		pool = new Vector(pageCount);
		poolIndex = pageCount - 1;
		for (int i = 0; i < pageCount; i++)
		{
			pool.addElement(new short[PAGE_SIZE]);
		}
	}

	/**
	 * @see java.io.InputStream#mark(int)
	 */
	public synchronized void mark(int readlimit)
	{
		markPos = pagePos;
		markPage = pageIndex;
	}

	/**
	 * @see java.io.InputStream#markSupported()
	 */
	public boolean markSupported()
	{
		// Reports no mark support, even though mark and reset keep a position.
		return false;
	}

	/**
	 * @see java.io.InputStream#read()
	 */
	public int read() throws IOException
	{
		int result;
		// the data ends at the last page's end, which the last page table row holds
		if (pagePos >= pageEnd)
			return -1;
		if (type == TYPE_SHORT)
			result = ((short[]) currentPage)[pagePos++];
		else
		{
			byte[] chars = (byte[]) currentPage;
			result = chars[pagePos++] & 255; // unsigned byte value
		}
		// Moves to the next page as soon as the last element of a page is consumed.
		if (pagePos == pageEnd)
		{
			if (pageIndex >= pages.size() - 1)
				return result;
			pagePos = 0;
			pageIndex++;
			currentPage = pages.elementAt(pageIndex);
			if (pageIndex + 1 == pages.size())
			{
				pageEnd = pageTable[pageCount - 1] & 0xffff;
			}
			else
				pageEnd = PAGE_SIZE;
		}
		return result;
	}

	/**
	 * @see java.io.InputStream#read(byte[])
	 */
	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}

	/**
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read(byte[] buf, int off, int len) throws IOException
	{
		// Returns -1 only when nothing was read. Otherwise it returns the count read before end of
		// data.
		if (len <= 0)
			return 0;
		int p1 = read();
		if (p1 == -1)
			return -1;
		buf[off] = (byte) p1;
		for (int i = 1; i < len; i++)
		{
			try
			{
				int p = read();
				if (p == -1)
					return i;
				if (buf != null)
					buf[off + i] = (byte) p;
			}
			catch (IOException ie)
			{
				return i;
			}
		}
		return len;
	}

	/**
	 * Append a block of memory to the end if our memory list
	 * 
	 * @param size
	 *            Size of block to append
	 * @param flags
	 *            Flags describing the property of the page
	 * @return Address of new page in pageTable;
	 */
	public int appendBlock(int size, int flags)
	{
		// Blocks larger than a page are refused. They return 0, which equals the address of page
		// 0, position 0.
		if (size > PAGE_SIZE)
		{
			DebugLog.logLine("PageVM memory request too big! " + size + " vs " + PAGE_SIZE + " max allowed");
			return 0;
		}
		// The last row holds the next free address. An append ORs the flags into it, returns it as
		// the block address and adds a row for the new free spot.
		int pageRow = pageTable[pageCount - 1];
		int pageIndex = pageRow >> 16;
		int posit = pageRow & 0xffff;
		int remainingInPage = PAGE_SIZE - posit;
		this.length += size;
		if (pageCount + 1 > pageTable.length)
		{
			// The table grows by 100 rows at a time.
			int[] n = new int[pageCount + 100];
			System.arraycopy(pageTable, 0, n, 0, pageCount);
			pageTable = n;
		}
		// append the memory
		if (remainingInPage < size)
		{
			// The block does not fit in the page's remainder, so it starts on a new page and the
			// remainder goes unused. Example: position 4000, size 200 leaves 96 bytes, so the
			// block starts on a new page.
			growCount++;
			pages.addElement(allocBuffer(size <= PAGE_SIZE ? PAGE_SIZE : size));
			pageTable[pageCount - 1] = ((pages.size() - 1) << 16) | flags;
			pageTable[pageCount++] = ((pages.size() - 1) << 16) + size;
			return pageTable[pageCount - 2];
		}
		else
		{
			if (posit + size == PAGE_SIZE)
			{
				// The block exactly fills the page, so the next free address is position 0 of a
				// newly allocated page.
				pageIndex++;
				pages.addElement(allocBuffer(size <= PAGE_SIZE ? PAGE_SIZE : size));
				pageTable[pageCount - 1] |= flags;
				pageTable[pageCount++] = pageIndex << 16;
			}
			else
			{
				pageTable[pageCount - 1] |= flags;
				pageTable[pageCount++] = (pageIndex << 16) + posit + size;
			}
		}
		return pageTable[pageCount - 2];
	}

	/**
	 * @see java.io.InputStream#reset()
	 */
	public synchronized void reset()
	{
		resetCount++;
		this.pagePos = markPos;
		this.pageIndex = markPage;
		this.currentPage = pages.elementAt(pageIndex);
		if (pageIndex + 1 == pages.size())
			pageEnd = pageTable[pageCount - 1] & 0xffff;
		else
			pageEnd = PAGE_SIZE;
	}

	/**
	 * Set a flag on a given memory block
	 * 
	 * @param flagAddress
	 *            Flag to set
	 * @param oldFlag
	 *            Index in pageTable of the block
	 * @return New table entry
	 */
	public int setFlag(int flag, int index)
	{
		// index is the row index and flag the flag value. Old flag bits are cleared and
		// the value is ORed in unmasked.
		int result = pageTable[index];
		result = result & ~flagBits;
		result = result | flag;
		return pageTable[index] = result;
	}

	/**
	 * Unimplemented
	 * 
	 * @param address
	 *            Address of block to perform purge operation on
	 */
	public void setPurgeable(int address)
	{
		DebugLog.logLine("Implement setPurgeable");
	}

	/**
	 * @see java.io.InputStream#skip(long)
	 */
	public long skip(long n) throws IOException
	{
		// Converts to an absolute offset and back. Example: page 1, position 100, skip 4000 gives
		// 8196, which is page 2, position 4. The full count is always returned.
		int fillerPos = pageIndex * PAGE_SIZE + pagePos + (int) n;
		this.pageIndex = fillerPos / PAGE_SIZE;
		this.pagePos = fillerPos % PAGE_SIZE;
		this.currentPage = pages.elementAt(pageIndex);
		if (pageIndex + 1 == pages.size())
		{
			pageEnd = pageTable[pageCount - 1] & 0xffff;
		}
		else
			pageEnd = PAGE_SIZE;

		return n;
	}

}
