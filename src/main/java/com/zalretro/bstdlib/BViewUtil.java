/*
 * Collects the integer codes shared by the view framework: style bits for views, edit fields and
 * windows, notification codes, resource-change kinds, message numbers and key, pen, scroll and
 * media event codes. Nothing here runs; callers combine the flag groups with | and test them with
 * &, while the numbered groups are compared with ==. Values from different groups overlap (0x01
 * appears in several), so a value only has meaning together with the group it was read from.
 */
package com.zalretro.bstdlib;

public class BViewUtil {
	// BView style
	public static final int BVIEW_STYLE_FULLSCREEN = 0x01;
	public static final int BVIEW_STYLE_OPENGLES   = 0x02;
	public static final int BVIEW_STYLE_NO_TITLE  = 0x04;
	public static final int BVIEW_STYLE_PENEVENT   = 0x08;
	public static final int BVIEW_STYLE_MENUCTRL  = 0x10;
	/**
	 * MENU_LEFT is the same bit as MENUCTRL, so a style with menu control turned on already asks
	 * for a left-side menu; MENU_RIGHT (0x20) is the only separate placement bit.
	 */
	public static final int BVIEW_STYLE_MENU_LEFT   = BVIEW_STYLE_MENUCTRL;
	public static final int BVIEW_STYLE_MENU_RIGHT  = 0x20;
	
	// =================================================================
	public static final int BCN_SETFOCUS = 0x000001;
	public static final int BCN_KILLFOCUS = 0x000002;
	public static final int BCN_ENABLE = 0x000003;
	public static final int BCN_DISABLE = 0x000004;

	/**
	 * BEDS_NORMAL is zero, so (style & BEDS_NORMAL) is always 0; a plain edit field is found by
	 * comparing the whole style with 0, not by masking.
	 */
	public static final int BEDS_NORMAL = (0x00000);
	public static final int BEDS_NUMBER = (0x00001);
	public static final int BEDS_UPPERCASE  = (0x00002);
	public static final int BEDS_LOWERCASE   = (0x00004);
	public static final int BEDS_PASSWORD    = (0x00008);
	public static final int BEDS_MULTILINE   = (0x00010);
	public static final int BEDS_BORDER      = (0x00020);
	
	public static final int BEDN_EDITCHANGE = (0x0401);

	public static final int BDPN_SELCHANGE = (0x0600);
	// =================================================================

	// window style
	public static final int BWS_FOCUSABLE =	0x20000000 ;
	public static final int BWS_REDRAW =				0x40000000 ;
	public static final int BWS_OPAQUE =				0x00100000 ;
	/**
	 * 0x80000000 is the sign bit of a Java int, so any style holding BWS_BORDER is negative; test
	 * it with (style & BWS_BORDER) != 0 rather than comparing with zero.
	 */
	public static final int BWS_BORDER =				0x80000000 ;
	public static final int BWS_VSCROLL_LEFT =		0x00020000 ;
	public static final int BWS_HSCROLL_TOP =		0x00010000 ;
	public static final int BWS_HIDE_SCROLL_FADE =	0x00800000 ;
	public static final int BWS_HIDE_HSCROLL =		0x04000000 ;
	public static final int BWS_HIDE_VSCROLL =		0x08000000 ;
	public static final int BWS_CONTROLS =			0x10000000 ;
	public static final int BWS_VSCROLL =			0x02000000 ;
	public static final int BWS_HSCROLL =			0x01000000 ;
	/**
	 * A mask for both scroll bars: (style & BWS_SCROLL) != 0 is true if either bar is set, and ==
	 * BWS_SCROLL only if both are.
	 */
	public static final int BWS_SCROLL = (BWS_VSCROLL | BWS_HSCROLL);
	
	public static final int BWS_DBLCLICK =			0x00200000 ;
	public static final int BWS_MULTIPLE_TOUCH =	0x00400000 ;
	
	public static final int BRESTYPE_THEME_CHANGE = 0x01;
	public static final int BRESTYPE_LAYOUT_CHANGE = 0x02;
	public static final int BRESTYPE_SCREEN_ORIENTATION = 0x03;
	
	// message 
	public static final int BMSG_START = 0x1000;
	
	// running message
	public static final int BMSG_TIMER = (BMSG_START - 1);
	public static final int BMSG_PHONECALL_STATECHANGED = (BMSG_START + 1);
	
	// system message
	public static final int BEVENT_KEY_UP =		0x11;
	public static final int BEVENT_KEY_DOWN =		0x12;
	public static final int BEVENT_KEY_CHAR =		0x13;
	public static final int BEVENT_PEN_DOWN =		0x21;
	public static final int BEVENT_PEN_MOVE =		0x22;
	public static final int BEVENT_PEN_UP =		0x23;
	public static final int BEVENT_PEN_DBLCLICK =	0x24;
	public static final int BEVENT_PEN_CANCEL =	0x25;
	public static final int BEVENT_SCROLL_BEGIN_SCROLLING = (0x33);
	public static final int BEVENT_SCROLL_END_SCROLLING =	(0x34);
	
	/**
	 * Headset plug-in is 0x200 and the media actions follow it as 0x201 to 0x205; they are
	 * counted, not bit flags.
	 */
	public static final int BMEDIA_HEADSET_PLUGIN = 0x0200;
	public static final int BMEDIA_EVENT_PLAY = 0x201;
	public static final int BMEDIA_EVENT_PAUSE = 0x202;
	public static final int BMEDIA_EVENT_PLAY_PAUSE = 0x203;
	public static final int BMEDIA_EVENT_PREV = 0x204;
	public static final int BMEDIA_EVENT_NEXT = 0x205;
}
