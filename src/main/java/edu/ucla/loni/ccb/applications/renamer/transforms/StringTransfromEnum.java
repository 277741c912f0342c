/*
 * Lists the rename operations a caller can request, each paired with a short human-readable
 * description stored at construction.
 */
package edu.ucla.loni.ccb.applications.renamer.transforms;

public enum StringTransfromEnum
{
		/** Required to change the old extension to the new extension */
		REPLACE_EXTENSION( "Change file extension command line argument" ),
		MOVE_TO_NEW_DIRECTORY( "Move the file to new parent folder command line argument" ),
		APPEND_SEQUENCE( "Append \"prefix\" , followed by a sequence number starting at start index." ),
		APPEND_SEQUENCE_AFTER_FILENAME( "Append \"prefix\" , followed by a sequence number after file name" ),
		/**
		 * No factory branch matches this value, so createTransform returns a NoChange for it; the
		 * increment is instead given as the third parameter of the sequence transforms or through
		 * setInc.
		 */
		SEQUENCE_INCREMENT( "Change the default sequence increment value from 1 to another value"),
		APPEND_TEXT( "Append 'text' to the current name value"),
		APPEND_TEXT_AFTER_FILENAME( "Append 'text' before the file extension and after file name" ),
		PREPEND_TEXT( "Prepend 'text' to the current name value" ),
		PREPEND_TEXT_BEFORE_FILENAME( "Prepend the text just before the file name if this is used" ),
		REPLACE_ALL( "Substitute all instances of 'old' text in current name value with 'new'  text" ),
		SET_TEXT( "Set current value of the name to the text" );

		StringTransfromEnum(String description){
			_description = description;
		}
		
		@SuppressWarnings("unused")
		private String description(){
			return _description;
		}
		
		/**
		 * Holds the description text, fixed once the constant is built.
		 */
		final private String _description;
} // end StringTransformEnum
