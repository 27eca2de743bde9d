package com.belvalix.rescueapp;

public final class R {
    public static final class anim {
        public static final int slide_left_in=0x7f040000;
        public static final int slide_left_out=0x7f040001;
        public static final int slide_right_in=0x7f040002;
        public static final int slide_right_out=0x7f040003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int appbackground=0x7f020000;
        public static final int circle_red=0x7f020001;
        public static final int cprs=0x7f020002;
        public static final int danish=0x7f020003;
        public static final int english=0x7f020004;
        public static final int fakebomma=0x7f020005;
        public static final int help=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int l1=0x7f020008;
        public static final int l2=0x7f020009;
        public static final int l3=0x7f02000a;
        public static final int l4=0x7f02000b;
        public static final int left3=0x7f02000c;
        public static final int logo=0x7f02000d;
        public static final int map=0x7f02000e;
        public static final int overlaycolor=0x7f02000f;
        public static final int receiver=0x7f020010;
        public static final int redone=0x7f020011;
        public static final int redonedanish=0x7f020012;
        public static final int settingsicon=0x7f020013;
        public static final int transparent=0x7f020014;
        public static final int transparent2=0x7f020015;
        public static final int yellowdanish=0x7f020016;
        public static final int yellowone=0x7f020017;
    }
    public static final class id {
        public static final int add=0x7f060001;
        public static final int addcontacts=0x7f060031;
        public static final int applogo=0x7f06001e;
        public static final int bt=0x7f060028;
        public static final int btm=0x7f060023;
        public static final int button1=0x7f06001b;
        public static final int buttonhelp=0x7f06001c;
        public static final int buttonred=0x7f06001f;
        public static final int buttonyellow=0x7f06001d;
        public static final int callback=0x7f060034;
        public static final int callbackcinfig=0x7f060033;
        public static final int callbacktext=0x7f060032;
        public static final int changeLanguage=0x7f060039;
        public static final int checkBox=0x7f06003b;
        public static final int contact1=0x7f060002;
        public static final int contact2=0x7f060005;
        public static final int contact3=0x7f060008;
        public static final int contact4=0x7f06000b;
        public static final int contact5=0x7f06000e;
        public static final int contactName1=0x7f060003;
        public static final int contactName2=0x7f060006;
        public static final int contactName3=0x7f060009;
        public static final int contactName4=0x7f06000c;
        public static final int contactName5=0x7f06000f;
        public static final int contactNumber1=0x7f060004;
        public static final int contactNumber2=0x7f060007;
        public static final int contactNumber3=0x7f06000a;
        public static final int contactNumber4=0x7f06000d;
        public static final int contactNumber5=0x7f060010;
        public static final int contactsLayout=0x7f060000;
        public static final int cpr=0x7f060024;
        public static final int edoitemergencty=0x7f060037;
        public static final int emer2=0x7f060038;
        public static final int fakebomma=0x7f060012;
        public static final int fakeend=0x7f060016;
        public static final int fakename=0x7f060013;
        public static final int fakestart=0x7f060015;
        public static final int faketimer=0x7f060014;
        public static final int helpdoc=0x7f060011;
        public static final int innerLayout=0x7f060020;
        public static final int langlayout=0x7f060017;
        public static final int ll=0x7f060027;
        public static final int location=0x7f060036;
        public static final int mainLayout=0x7f06001a;
        public static final int maps=0x7f060025;
        public static final int mapview=0x7f06002f;
        public static final int radio1=0x7f060018;
        public static final int radio2=0x7f060019;
        public static final int refresh=0x7f06002e;
        public static final int resetapp=0x7f06003a;
        public static final int sattellite=0x7f06002c;
        public static final int selectednum=0x7f060035;
        public static final int settings=0x7f060026;
        public static final int smstext=0x7f060030;
        public static final int street=0x7f06002d;
        public static final int text=0x7f060029;
        public static final int text2=0x7f06002b;
        public static final int text3=0x7f06002a;
        public static final int textView1=0x7f060021;
        public static final int timestamp=0x7f060022;
    }
    public static final class layout {
        public static final int addcontacts=0x7f030000;
        public static final int addcontacts1=0x7f030001;
        public static final int cprguide=0x7f030002;
        public static final int fakecall=0x7f030003;
        public static final int help=0x7f030004;
        public static final int langlayout=0x7f030005;
        public static final int main=0x7f030006;
        public static final int main1=0x7f030007;
        public static final int maps=0x7f030008;
        public static final int optimus=0x7f030009;
        public static final int overlay=0x7f03000a;
        public static final int settings=0x7f03000b;
        public static final int test=0x7f03000c;
    }
    public static final class string {
        public static final int Add=0x7f050010;
        public static final int AddNewContact=0x7f050011;
        public static final int Call=0x7f050014;
        public static final int Callback=0x7f050012;
        public static final int Cancel=0x7f05001e;
        public static final int ChaneLang=0x7f050018;
        public static final int Config=0x7f050013;
        public static final int Deleteall=0x7f05001a;
        public static final int Done=0x7f05001f;
        public static final int Emergencynum=0x7f050016;
        public static final int Emergencynum2=0x7f050017;
        public static final int GPSAcuracyError=0x7f05001b;
        public static final int GSMCarrierError=0x7f05001c;
        public static final int Location=0x7f050015;
        public static final int Maytypehybrid=0x7f05000d;
        public static final int Maytypesatellite=0x7f05000c;
        public static final int OK=0x7f05001d;
        public static final int Refresh=0x7f050020;
        public static final int Resetapp=0x7f050019;
        public static final int app_name=0x7f050000;
        public static final int cprbutton=0x7f050005;
        public static final int editmessagetest=0x7f05000e;
        public static final int eula_accept=0x7f050009;
        public static final int eula_refuse=0x7f05000a;
        public static final int eula_title=0x7f050008;
        public static final int getlocationbutton=0x7f050003;
        public static final int greenButton=0x7f050002;
        public static final int mapbutton=0x7f050004;
        public static final int pinlabel=0x7f05000b;
        public static final int satellite=0x7f050021;
        public static final int selectcontacts=0x7f05000f;
        public static final int settingsbutton=0x7f050006;
        public static final int street=0x7f050022;
        public static final int timestamp=0x7f050007;
        public static final int yellowbutton=0x7f050001;
    }
}
