/*
 * Holds a venue's name, phone number, seating, tickets, guide and direction text, fixed at
 * construction and exposed through getters.
 */
package com.quasatec.gametimelibrary.models;

import java.util.HashMap;

public class Arena
{
	/**
	 * Shared map keyed by string; it starts null and nothing in this class fills it.
	 */
	public static HashMap<String, Arena> arenaMap = null;

	private String name;
	private String phoneNumber;
	private String seating;
	private String tickets;
	private String guide;
	private String direction;

	public Arena(String name, String phoneNumber, String seating,
			String tickets, String guide, String direction)
	{
		super();
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.seating = seating;
		this.tickets = tickets;
		this.guide = guide;
		this.direction = direction;
	}

	public String getName()
	{
		return name;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public String getSeating()
	{
		return seating;
	}

	public String getTickets()
	{
		return tickets;
	}

	public String getGuide()
	{
		return guide;
	}

	public String getDirection()
	{
		return direction;
	}

}
