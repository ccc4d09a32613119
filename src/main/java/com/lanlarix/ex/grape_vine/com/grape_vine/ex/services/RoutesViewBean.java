/*
 * Holds one route's name, towns, point maps, travel time and travel distance, and carries them
 * between Android components as a Parcelable. writeToParcel and readFromParcel share a fixed field
 * order, and CREATOR rebuilds instances through the Parcel constructor, so the three must change
 * together.
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoutesViewBean implements Parcelable {
	
	private String routeName;
	private ArrayList<String>	routeTowns = new ArrayList<String>();
	private List<HashMap<String, String>>	routePoints = new ArrayList<HashMap<String, String>>();
	private String travelTime;
	private String travelDistance;
	
	/**
	 * Starts every field as an empty string or empty list rather than null, so the getters return
	 * usable values before any setter runs.
	 */
	public RoutesViewBean() {
		this.routeName = "";
		this.routeTowns = new ArrayList<String> ();
		this.routePoints = new ArrayList<HashMap<String, String>>();
		this.travelTime = "";
		this.travelDistance = "";
	}
	
	/**
	 * Used by CREATOR; every field comes from readFromParcel, in the order writeToParcel wrote
	 * them.
	 */
	public RoutesViewBean(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Ordinary void method despite its name: calling it resets all five fields to empty values on
	 * an existing object.
	 */
	public void RoutesViewBean() {
		this.routeName = "";
		this.routeTowns =  new ArrayList<String> ();
		this.routePoints = new ArrayList<HashMap<String, String>>();
		this.travelTime = "";
		this.travelDistance = "";

	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public ArrayList<String> getRouteTowns() {
		return this.routeTowns;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through getRouteTowns.
	 */
	public void setRouteTowns(ArrayList<String> routeTowns) {
		this.routeTowns = routeTowns;
	}

	public String getTravelTime() {
		return this.travelTime;
	}

	public void setTravelTime(String travelTime) {
		this.travelTime = travelTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel format: name, time, distance, towns, points; readFromParcel
		// reads in exactly this sequence, and reordering one side shifts every later value.
		dest.writeString(this.routeName);
		dest.writeString(this.travelTime);
		dest.writeString(this.travelDistance);
		dest.writeList(this.routeTowns);	
		dest.writeList(this.routePoints);	
	}

	public void readFromParcel(Parcel source) {
		this.routeName = source.readString();
		this.travelTime = source.readString();
		this.travelDistance = source.readString();
		this.routeTowns = source.readArrayList(String.class.getClassLoader());
		this.routePoints = source.readArrayList(Object.class.getClassLoader());
	}

	/**
	 * The Parcelable framework looks up this static field to rebuild objects and to allocate typed
	 * arrays.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator<RoutesViewBean>() {
		@Override
		public RoutesViewBean createFromParcel(Parcel in) {
			return new RoutesViewBean(in);
		}

		@Override
		public RoutesViewBean[] newArray(int size) {
			return new RoutesViewBean[size];
		}
	};

	public String getTravelDistance() {
		return travelDistance;
	}

	public void setTravelDistance(String travelDistance) {
		this.travelDistance = travelDistance;
	}

	public List<HashMap<String, String>> getRoutePoints() {
		return routePoints;
	}

	public void setRoutePoints(List<HashMap<String, String>> routePoints) {
		this.routePoints = routePoints;
	}


}
