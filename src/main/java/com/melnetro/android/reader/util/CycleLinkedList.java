/*
 * Keeps a cursor into a linked list and wraps indexes by the constructor's count, so the current,
 * next, previous and following items can be read as a ring.
 */
package com.melnetro.android.reader.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CycleLinkedList<E> extends LinkedList<E> {

	private int count;
	private int currentIndex = 0;

	public CycleLinkedList(int count) {
		this.count = count;
	}

	public void next() {
		currentIndex = getIndex(++currentIndex);
	}

	public E getNext() {
		return getItemAt(getIndex(currentIndex +1));
	}

	public E getPrev() {
		return getItemAt(getIndex(currentIndex -1));
	}

	private E getItemAt(int index) {
		if(index >= 0 && index < size()){
			return get(index);
		}
		return null;
	}

	public E getCurrent(){
		return getItemAt(getIndex(currentIndex));
	}

	public List<E> nextBitmaps(){
		List<E> bitmaps = new ArrayList<E>();
		int size = size();
		for(int i = 1; i < size; i++){
			bitmaps.add(get(getIndex(currentIndex + i)));
		}
		return bitmaps;
	}

	/**
	 * A negative index gets size() added before it is wrapped by count: with size and count both
	 * 3, index -1 maps to 2 and index 3 maps to 0.
	 */
	private int getIndex(int index){
		if(index < 0){
			index += size();
		}
		return index % count;
	}
}
