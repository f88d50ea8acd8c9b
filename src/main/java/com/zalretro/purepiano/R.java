package com.zalretro.purepiano;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class string {
        public static final int BMENU_SELECT_PROGRAM_OK=0x7f030008;
        public static final int BMENU_SELECT_SONG_OK=0x7f030004;
        public static final int BMENU_SELECT_TRACK_OK=0x7f030006;
        public static final int BSTR_APP_LANGUAGE=0x7f03000c;
        public static final int BSTR_APP_LONGNAME=0x7f030009;
        public static final int BSTR_APP_SHORTNAME=0x7f03000a;
        public static final int BSTR_APP_VERSION=0x7f03000b;
        public static final int BSTR_CANCEL=0x7f03002a;
        public static final int BSTR_CAN_NOT_CONNECT=0x7f030026;
        public static final int BSTR_CHECK_NETWORK=0x7f030027;
        public static final int BSTR_CONTINUE=0x7f03001d;
        public static final int BSTR_DONWLOAD=0x7f030028;
        public static final int BSTR_EXIT=0x7f03001c;
        public static final int BSTR_EXIT_QUESTION=0x7f03001b;
        public static final int BSTR_FAVORITE=0x7f03002e;
        public static final int BSTR_GET_SONG_FAILED=0x7f030025;
        public static final int BSTR_GOOD=0x7f03001f;
        public static final int BSTR_GOTOP=0x7f03002f;
        public static final int BSTR_HISTORY=0x7f03002d;
        public static final int BSTR_LEADERBOARD=0x7f03002c;
        public static final int BSTR_MAIN_HELP=0x7f030012;
        public static final int BSTR_MAIN_LIST_PROGRAM=0x7f030014;
        public static final int BSTR_MAIN_LIST_TRACK=0x7f030013;
        public static final int BSTR_MAIN_SELECT_PROGRAM=0x7f03000e;
        public static final int BSTR_MAIN_SELECT_SONG=0x7f03000f;
        public static final int BSTR_MAIN_SELECT_TRACK=0x7f03000d;
        public static final int BSTR_MAIN_SETTINGS=0x7f030011;
        public static final int BSTR_MAIN_START_PLAY=0x7f030010;
        public static final int BSTR_MISS=0x7f030021;
        public static final int BSTR_NEW_VERSION=0x7f030023;
        public static final int BSTR_NOT_EXIST=0x7f030024;
        public static final int BSTR_PERFECT=0x7f030020;
        public static final int BSTR_RETRY=0x7f03001e;
        public static final int BSTR_SET_SKIN=0x7f030016;
        public static final int BSTR_SET_SPEED=0x7f030017;
        public static final int BSTR_SET_SPEED_1=0x7f030018;
        public static final int BSTR_SET_SPEED_2=0x7f030019;
        public static final int BSTR_SET_SPEED_3=0x7f03001a;
        public static final int BSTR_SHARE_IT=0x7f03002b;
        public static final int BSTR_SONG_UPDATE=0x7f030029;
        public static final int BSTR_TRACK_LIST_NOTE=0x7f030015;
        public static final int BSTR_YOUR_SCORE=0x7f030022;
        public static final int BVIEW_MUSIC_GAME=0x7f030001;
        public static final int BVIEW_PLAY_GAME=0x7f030002;
        public static final int BVIEW_SELECT_PROGRAM=0x7f030007;
        public static final int BVIEW_SELECT_SONG=0x7f030003;
        public static final int BVIEW_SELECT_TRACK=0x7f030005;
        public static final int app_name=0x7f030000;
    }
}
