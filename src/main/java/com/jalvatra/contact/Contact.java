package com.jalvatra.contact;

import com.jalvatra.sip.SipUri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a contact on platform.
 */
public class Contact
{

	/**
	 * List of {@link ContactEntry} (phone, sip)
	 */
	private List		entries			= new ArrayList( 6 );

	/**
	 * Current entry index
	 */
	private int			index			= 0;

	/**
	 * Contact id
	 */
	protected long		id;

	/**
	 * Formatted contact name that will be used to represent the user
	 */
	protected String	name;

	/**
	 * Platform specific data
	 */
	private Object		data;

	/**
	 * Default constructor.
	 */
	protected Contact()
	{
		// -1 marks an undefined id
		this.id = -1L;
	}

	/**
	 * This constructor is used to dial a string as a contact.
	 * 
	 * @param dial
	 *            String to dial.
	 * @param display
	 *            Display name.
	 */
	public Contact( String dial, String display )
	{
		// Type -1 selects the SIP parser through the default branch of ContactEntry.parseUri.
		this.entries.add( new ContactEntry( dial, -1 ) );
		this.name = display;
		this.id = -1L;
	}

	/**
	 * @return the name
	 */
	public final String getName()
	{
		return this.name;
	}

	/**
	 * @return the entries
	 */
	public final List getEntries()
	{
		return this.entries;
	}

	/**
	 * @return the id
	 */
	public final long getId()
	{
		return this.id;
	}

	/**
	 * @return the data
	 */
	public final Object getData()
	{
		return this.data;
	}

	/**
	 * Set current entry index.
	 * 
	 * @param index
	 *            Index to set.
	 */
	public final void setIndex( int index )
	{
		this.index = index;
	}

	/**
	 * @return Entry at the current index or null.
	 */
	public final ContactEntry getCurrentEntry()
	{
		// Out-of-range indexes, negative ones included, give null instead of throwing.
		return this.index >= 0 && this.index < this.entries.size() ? (ContactEntry)this.entries.get( this.index ) : null;
	}

	/**
	 * @return First non-SIP entry starting at the current index, or null.
	 */
	public final ContactEntry getNextEntry()
	{
		ContactEntry result = null;
		// The scan starts at the current index, so non-SIP entries before it are never returned.
		for( int i = this.index; i >= 0 && i < this.entries.size(); i++ )
		{
			// type 1 is a SIP entry
			if( ( (ContactEntry)this.entries.get( i ) ).type != 1 )
			{
				result = (ContactEntry)this.entries.get( i );
				break;
			}
		}

		return result;
	}

	/**
	 * Adds {@link ContactEntry} to contact.
	 * 
	 * @param uri
	 *            URI of contact.
	 * @param type
	 *            Contact type.
	 */
	protected final void addEntry( String uri, int type )
	{
		ContactEntry entry = new ContactEntry( uri, type );
		// Locking the list makes the contains-then-add check atomic, so the same type and URI are
		// never stored twice.
		synchronized( this.entries )
		{
			if( !this.entries.contains( entry ) )
			{
				this.entries.add( entry );
			}
		}
	}

	/**
	 * Sets Sip URI as default method of contact.
	 * 
	 * @param uri
	 *            SIP URI to set.
	 */
	public final void setSipUri( SipUri uri )
	{
		for( Iterator it = this.entries.iterator(); it.hasNext(); )
		{
			ContactEntry entry = (ContactEntry)it.next();

			// Only the first SIP entry is updated in place, and any later SIP entries keep their
			// old URI.
			if( entry.type == 1 )
			{
				entry.uri = uri;
				return;
			}
		}

		// With no SIP entry yet, the new one goes to position 0 so that it comes first.
		this.entries.add( 0, new ContactEntry( uri, 1 ) );
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return String.format( "id: %d name: %s", new Object[] { new Long( this.id ), this.name } );
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals( Object object )
	{
		// Two distinct contacts that both still have id -1 compare as equal.
		return object instanceof Contact ? object == this || ( (Contact)object ).id == this.id : false;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// The id is truncated to its low 32 bits, so ids that differ only in the high bits
		// collide.
		return (int)this.id;
	}
}
