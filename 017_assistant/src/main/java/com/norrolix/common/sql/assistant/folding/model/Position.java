/*
 * Mutable offset and length pair for a text range. Equality compares both fields and hashCode
 * mixes them, so a Position used as a map key must not be changed while stored.
 */
package com.norrolix.common.sql.assistant.folding.model;

public class Position
{
	public int offset;

	public int length;

	public Position(int offset)
	{
		this(offset, 0);
	}

	public Position(int offset, int length)
	{
		this.offset = offset;

		this.length = length;
	}

	protected Position()
	{

	}

	@Override
	public int hashCode()
	{
		// Offset 1, length 2 gives 0x01000000 | 0x00020000 = 0x01020000, so positions that are
		// equal always hash alike.
		return offset << 24 | length << 16;
	}

	@Override
	public boolean equals(Object other)
	{
		if (other instanceof Position)
		{
			Position rp = (Position) other;

			if (rp.offset == offset && rp.length == length)
			{
				return true;
			}
			return false;
		}
		else
			return super.equals(other);
	}

	public int getLength()
	{
		return length;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	@Override
	public String toString()
	{
		return (new StringBuilder("offset: ")).append(offset).append(", length: ").append(length).toString();
	}

}
