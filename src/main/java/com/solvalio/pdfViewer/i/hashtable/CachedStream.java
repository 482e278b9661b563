/*
 * Reads either a RandomAccessFile or an InputStream as if it began at a base offset, and keeps a
 * logical position that seek, readByte and readBytes move. readBlock reads a byte range,
 * optionally passes it through EncryptedStream.decryptInPlace, copies it and caches the copy, so a
 * repeated range never touches the source again. evict drops one cached entry. The shared buffer
 * is reused between reads and only ever grows.
 */
package com.solvalio.pdfViewer.i.hashtable;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class CachedStream
{
	InputStream input;
	RandomAccessFile file;
	int offset = 0;
	int position;
	PrimitiveHashTable cache;
	byte[] buffer = new byte[100];

	public CachedStream()
	{
		initCache();
	}

	public CachedStream(InputStream input, int offset)
	{
		initCache();

		this.input = input;
		this.offset = offset;
	}

	public CachedStream(RandomAccessFile file, int offset)
	{
		initCache();
		this.file = file;
		this.offset = offset;
	}

	public void skip(int amount) throws IOException
	{
		// Moves the base but keeps the logical position, so the source itself moves forward. With
		// offset 0 and position 5, skip(3) leaves getPosition at 5 but reads from byte 8.
		offset += amount;
		seek(position);
	}

	public int readByteAt(int position) throws IOException
	{
		if (this.position != position)
			seek(position);
		return readByte();
	}

	public Object decodeBlock(byte[] encoded, int length)
	{
		// a copy of the block, as the buffer is read into again for the next block
		byte[] block = new byte[length];
		System.arraycopy(encoded, 0, block, 0, length);
		return block;
	}

	protected void finalize() throws Throwable
	{
		try
		{
			if (file != null)
				file.close();
		}
		finally
		{
			super.finalize();
		}
	}

	public void evict(int offset, int length)
	{
		long key = offset + ((long)length << 32);
		cache.removeLongKey(key);
	}

	public Object readBlock(int offset, int length, boolean decrypt) throws IOException
	{
		// both ints packed into one primitive long key
		long key = offset + ((long)length << 32);
		Object result = cache.getObjectByLongKey(key);
		if (result == null)
		{
			// The second argument acts as an end position, not a length. readBlock(10, 30) caches
			// under key (30 << 32) + 10 and reads the 20 bytes at positions 10 to 29.
			length = length - offset;
			if (length < 0)
			{
				throw new IOException("Invalid block range " + offset + "-" + (offset + length));
			}

			seek(offset);
			if (file != null)
			{
				if (buffer.length < length)
				{
					if (length > file.length() - file.getFilePointer())
					{
						throw new IOException("Block extends past end of file");
					}
					buffer = new byte[length];
				}
				file.readFully(buffer, 0, length);
			}
			else
			{
				// grows the buffer when the block needs more room, and reads until it is whole
				readGrowing(length);
			}
			if (decrypt)
			{
				EncryptedStream.decryptInPlace(buffer, 0, length - 1);
			}
			result = decodeBlock(buffer, length);
			// Later calls with the same pair return this same object until evict is called with
			// that pair.
			cache.putLongObject(key, result);
		}
		return result;
	}

	private void readGrowing(int length) throws IOException
	{
		int count = 0;
		while (count < length)
		{
			if (count == buffer.length)
			{
				// Doubles the buffer, capped at the block length. A 100-byte buffer with 250 bytes
				// wanted grows to 200 and then to 250.
				byte[] grown = new byte[(int) Math.min(length, buffer.length * 2L)];
				System.arraycopy(buffer, 0, grown, 0, count);
				buffer = grown;
			}
			int read = input.read(buffer, count, Math.min(buffer.length, length) - count);
			if (read <= 0)
			{
				throw new IOException("Unexpected end of stream");
			}
			count += read;
		}
	}

	public int getBlock(int offset, int length, boolean inControl, int decryptGene) throws IOException
	{
		DebugLog.logLine("getBlock not implemented");
		return -1;
	}

	public void initCache()
	{
		cache = PrimitiveHashTable.createLongObjectMap(50);
	}

	public void close()
	{

	}

	public int readByte() throws IOException
	{
		int result;
		if (file != null)
			result = file.read();
		else
			result = input.read();
		// Advances even when the read returns -1 at the end of the data.
		position++;

		return result;
	}

	public int readBytes(byte[] bytes) throws IOException
	{
		int count = bytes.length;
		seek(position);
		position += count;
		if (file != null)
			return file.read(bytes);
		else
		{
			return input.read(bytes, 0, count);
		}
	}

	public void seek(int offset) throws IOException
	{
		position = offset;
		if (file != null)
			file.seek(this.offset + offset);
		else
		{
			// The stream must have been marked where the base offset is measured from, since reset
			// then skip rebuilds the position from that mark.
			input.reset();
			input.skip(this.offset + offset);
		}
	}

	public int getPosition()
	{
		return position;
	}
}
