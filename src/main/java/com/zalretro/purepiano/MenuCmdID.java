/*
 * Gives Android string resource ids from the generated R.string class the names the piano game
 * uses. Names starting with BVIEW and BMENU use a string id as a view or menu-command identifier.
 * BSTR names are the text shown on the main page, the game page, dialogs and download prompts.
 * Because every value is a resource id, the same number can be passed straight to getString to get
 * the text for the current locale. A new entry needs a string resource of the same name, or
 * R.string.X will not compile.
 */
package com.zalretro.purepiano;

public class MenuCmdID {
	/**
	 * Resource ids of distinct strings are distinct, so the view and menu ids below do not collide
	 * with each other. They do share their numbers with the label strings they point at.
	 */
	public static final int IDS_APP_NAME =					R.string.app_name;
	public static final int BVIEW_MUSIC_GAME = 				R.string.BVIEW_MUSIC_GAME;
	public static final int BVIEW_PLAY_GAME = 				R.string.BVIEW_PLAY_GAME;
	public static final int BVIEW_SELECT_SONG = 			R.string.BVIEW_SELECT_SONG;
	public static final int BMENU_SELECT_SONG_OK = 			R.string.BMENU_SELECT_SONG_OK;
	public static final int BVIEW_SELECT_TRACK = 			R.string.BVIEW_SELECT_TRACK;
	public static final int BMENU_SELECT_TRACK_OK = 		R.string.BMENU_SELECT_TRACK_OK;
	public static final int BVIEW_SELECT_PROGRAM =			R.string.BVIEW_SELECT_PROGRAM;
	public static final int BMENU_SELECT_PROGRAM_OK = 		R.string.BMENU_SELECT_PROGRAM_OK;

	public static final int BSTR_APP_LONGNAME = 			R.string.BSTR_APP_LONGNAME;
	public static final int BSTR_APP_SHORTNAME = 			R.string.BSTR_APP_SHORTNAME;;
	public static final int BSTR_APP_VERSION =  			R.string.BSTR_APP_VERSION;
	public static final int BSTR_APP_LANGUAGE =				R.string.BSTR_APP_LANGUAGE;
	
	//	main page
	public static final int BSTR_MAIN_SELECT_TRACK =		R.string.BSTR_MAIN_SELECT_TRACK;		// Select Track
	public static final int BSTR_MAIN_SELECT_SONG =			R.string.BSTR_MAIN_SELECT_SONG;		// Select Song
	public static final int BSTR_MAIN_SELECT_PROGRAM =		R.string.BSTR_MAIN_SELECT_PROGRAM;		// Select Program
	public static final int BSTR_MAIN_START_PLAY =			R.string.BSTR_MAIN_START_PLAY;		// Start Play
	public static final int BSTR_MAIN_SETTINGS =			R.string.BSTR_MAIN_SETTINGS; 	//设置
	public static final int BSTR_MAIN_HELP =				R.string.BSTR_MAIN_HELP;		//帮助
	public static final int BSTR_MAIN_LIST_TRACK =			R.string.BSTR_MAIN_LIST_TRACK;
	public static final int BSTR_MAIN_LIST_PROGRAM =		R.string.BSTR_MAIN_LIST_PROGRAM;	
	
	public static final int BSTR_TRACK_LIST_NOTE =			R.string.BSTR_TRACK_LIST_NOTE;
	//music game page
	public static final int BSTR_SET_SKIN =					R.string.BSTR_SET_SKIN;		//set skin
	public static final int BSTR_SET_SPEED =				R.string.BSTR_SET_SPEED;		//set speed
	/**
	 * The three speed choices are listed under BSTR_SET_SPEED. Each keeps its own id, so the
	 * chosen level is told apart by comparing ids, not by adding to one base id.
	 */
	public static final int BSTR_SET_SPEED_1 =				R.string.BSTR_SET_SPEED_1;
	public static final int BSTR_SET_SPEED_2 =				R.string.BSTR_SET_SPEED_2;
	public static final int BSTR_SET_SPEED_3 =				R.string.BSTR_SET_SPEED_3;
	
	/**
	 * Text for the exit question and its choices (exit, continue, retry), followed by the note
	 * grades and the score caption shown after a song.
	 */
	public static final int BSTR_EXIT_QUESTION =			R.string.BSTR_EXIT_QUESTION;
	public static final int BSTR_EXIT = 					R.string.BSTR_EXIT;
	public static final int BSTR_CONTINUE = 				R.string.BSTR_CONTINUE;
	public static final int BSTR_RETRY = 					R.string.BSTR_RETRY;
	public static final int BSTR_GOOD = 					R.string.BSTR_GOOD;		
	public static final int BSTR_PERFECT =  				R.string.BSTR_PERFECT;
	public static final int BSTR_MISS = 					R.string.BSTR_MISS;
	public static final int BSTR_YOUR_SCORE =				R.string.BSTR_YOUR_SCORE;	
	/**
	 * Strings for the new-version check, songs that are missing or failed to load, network errors
	 * and download or update prompts. BSTR_CANCEL is the dismiss choice shown with them.
	 */
	public static final int BSTR_NEW_VERSION = 				R.string.BSTR_NEW_VERSION;
	public static final int BSTR_NOT_EXIST =				R.string.BSTR_NOT_EXIST;
	public static final int BSTR_GET_SONG_FAILED = 			R.string.BSTR_GET_SONG_FAILED;
	public static final int BSTR_CAN_NOT_CONNECT = 			R.string.BSTR_CAN_NOT_CONNECT;
	public static final int BSTR_CHECK_NETWORK = 			R.string.BSTR_CHECK_NETWORK;
	public static final int BSTR_DONWLOAD =					R.string.BSTR_DONWLOAD;
	public static final int BSTR_SONG_UPDATE = 				R.string.BSTR_SONG_UPDATE;
	public static final int BSTR_CANCEL =					R.string.BSTR_CANCEL;
	/**
	 * Labels for sharing, the leaderboard, history, favorites and going back to the top of a list.
	 */
	public static final int BSTR_SHARE_IT = 				R.string.BSTR_SHARE_IT;
	public static final int BSTR_LEADERBOARD =				R.string.BSTR_LEADERBOARD;
	public static final int BSTR_HISTORY = 					R.string.BSTR_HISTORY;
	public static final int BSTR_FAVORITE = 				R.string.BSTR_FAVORITE;
	public static final int BSTR_GOTOP = 					R.string.BSTR_GOTOP;
}
