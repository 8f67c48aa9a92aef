package com.cyrero.music5.util;

import com.cyrero.music5.model.ITrack;

import java.util.ArrayList;
import java.util.List;

public class QueueUtil{
	public static List<ITrack> items = new ArrayList<ITrack>();
	
	public static List<ITrack> getItems() {
		return items;
	}
	public static void setItems(List<ITrack> items) {
		if (QueueUtil.items != items) {
			QueueUtil.items.clear();
		}
		// After this, the queue is the caller's own list. Later adds and clears change that list,
		// and a different previous list is left empty.
		QueueUtil.items = items;
	}
	
	public static void addToEndOfQueue(ITrack track){
		QueueUtil.items.add(track);
	}
	public static void clearQueue(){
		QueueUtil.items.clear();
	}
}
