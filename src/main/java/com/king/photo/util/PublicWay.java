package com.king.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open picture screens, kept so that they can be closed together.
 */
public class PublicWay {

	public static List<Activity> activityList = new ArrayList<Activity>();
}
