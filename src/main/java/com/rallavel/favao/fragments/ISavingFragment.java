/*
 * Contract for fragments that expose a save operation.
 */
package com.rallavel.favao.fragments;

public interface ISavingFragment {
	
	public void save();
	
}
