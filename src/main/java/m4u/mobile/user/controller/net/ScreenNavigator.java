/*
 * Binds one Activity to fixed-code calls into EventLogger, so a caller names an analytics event by
 * method instead of passing numbers. The constructor stores the activity; each wrapper reads that
 * field when called and forwards it with its constant code or codes to trackPayment, trackIntro,
 * trackJoin or trackLogin. Seven wrappers are public and the rest private. The activity field is
 * the only state, and no call here depends on another, so nothing in this class imposes an order
 * on them.
 */
package m4u.mobile.user.controller.net;

import android.app.Activity;

import m4u.mobile.user.analytics.EventLogger;

public final class ScreenNavigator {

	/**
	 * Public and not final: every wrapper reads it at call time, so assigning a new activity here
	 * redirects all later events while events already sent keep the old one. Nothing in this class
	 * checks it for null; a null stored here is passed on to EventLogger as is.
	 */
	public Activity activity;

	/**
	 * Only stores the reference; building a navigator sends no event, so a caller must invoke a
	 * wrapper to record anything.
	 */
	public ScreenNavigator(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Payment codes run 0 to 15 with one private wrapper each, named after the code it passes to
	 * EventLogger.trackPayment; for example trackPayment7 sends code 7, so the wrapper for a code
	 * can be found by its number.
	 */
	private void trackPayment0() {
		EventLogger.trackPayment(activity, 0);
	}

	private void trackPayment1() {
		EventLogger.trackPayment(activity, 1);
	}

	private void trackPayment2() {
		EventLogger.trackPayment(activity, 2);
	}

	private void trackPayment3() {
		EventLogger.trackPayment(activity, 3);
	}

	private void trackPayment4() {
		EventLogger.trackPayment(activity, 4);
	}

	/**
	 * Every payment wrapper has the same shape: read activity, pass a literal code, and return
	 * nothing to its caller.
	 */
	private void trackPayment5() {
		EventLogger.trackPayment(activity, 5);
	}

	private void trackPayment6() {
		EventLogger.trackPayment(activity, 6);
	}

	private void trackPayment7() {
		EventLogger.trackPayment(activity, 7);
	}

	private void trackPayment8() {
		EventLogger.trackPayment(activity, 8);
	}

	private void trackPayment9() {
		EventLogger.trackPayment(activity, 9);
	}

	private void trackPayment10() {
		EventLogger.trackPayment(activity, 10);
	}

	private void trackPayment11() {
		EventLogger.trackPayment(activity, 11);
	}

	private void trackPayment12() {
		EventLogger.trackPayment(activity, 12);
	}

	private void trackPayment13() {
		EventLogger.trackPayment(activity, 13);
	}

	private void trackPayment14() {
		EventLogger.trackPayment(activity, 14);
	}

	/**
	 * Code 15 is the highest payment code sent from here, so the payment range (0 to 15) is wider
	 * than the intro range (0 to 5) and the join range (0 to 10).
	 */
	private void trackPayment15() {
		EventLogger.trackPayment(activity, 15);
	}

	/**
	 * Intro codes run 0 to 5 and go to EventLogger.trackIntro with the same activity field; the
	 * public code-1 wrapper is named send() and breaks the numbered naming, so search by code, not
	 * by name.
	 */
	private void trackIntro0() {
		EventLogger.trackIntro(activity, 0);
	}

	/**
	 * Intro code 1, sent when the intro screen leaves; the only public intro wrapper.
	 */
	public final void send() {
		EventLogger.trackIntro(activity, 1);
	}

	private void trackIntro2() {
		EventLogger.trackIntro(activity, 2);
	}

	private void trackIntro3() {
		EventLogger.trackIntro(activity, 3);
	}

	private void trackIntro4() {
		EventLogger.trackIntro(activity, 4);
	}

	/**
	 * Code 5 closes the intro range sent from this class.
	 */
	private void trackIntro5() {
		EventLogger.trackIntro(activity, 5);
	}

	/**
	 * Join codes run 0 to 10 and go to EventLogger.trackJoin; the numbering has no gaps, so
	 * private wrappers fill 0 to 3 and 6 to 9 around the public methods.
	 */
	private void trackJoin0() {
		EventLogger.trackJoin(activity, 0);
	}

	private void trackJoin1() {
		EventLogger.trackJoin(activity, 1);
	}

	private void trackJoin2() {
		EventLogger.trackJoin(activity, 2);
	}

	private void trackJoin3() {
		EventLogger.trackJoin(activity, 3);
	}

	/**
	 * Join codes 4 (the men's post-join screen opens), 5 (auto message agreed) and 10 (a man's
	 * join is saved) are public, under the names their callers use.
	 */
	public final void requestStats() {
		EventLogger.trackJoin(activity, 4);
	}

	public final void sendAutoMsgAgreeEvent() {
		EventLogger.trackJoin(activity, 5);
	}

	/**
	 * Codes 6 to 9 sit between sendAutoMsgAgreeEvent (5) and saveEvent (10) and, like codes 0 to
	 * 3, keep the numbered private names.
	 */
	private void trackJoin6() {
		EventLogger.trackJoin(activity, 6);
	}

	private void trackJoin7() {
		EventLogger.trackJoin(activity, 7);
	}

	private void trackJoin8() {
		EventLogger.trackJoin(activity, 8);
	}

	private void trackJoin9() {
		EventLogger.trackJoin(activity, 9);
	}

	/**
	 * Code 10 is the highest join code sent from this class.
	 */
	public final void saveEvent() {
		EventLogger.trackJoin(activity, 10);
	}

	/**
	 * Login events take two codes; this group holds the second at 0 and steps the first up from 0,
	 * so trackLogin0_0 sends (0, 0) and trackLogin3_0 sends (3, 0).
	 */
	private void trackLogin0_0() {
		EventLogger.trackLogin(activity, 0, 0);
	}

	private void trackLogin1_0() {
		EventLogger.trackLogin(activity, 1, 0);
	}

	private void trackLogin2_0() {
		EventLogger.trackLogin(activity, 2, 0);
	}

	/**
	 * After 3/0 the first code goes on to 4 and 5 in the public wrappers below, making six pairs,
	 * 0 to 5, with second code 0.
	 */
	private void trackLogin3_0() {
		EventLogger.trackLogin(activity, 3, 0);
	}

	/**
	 * Login pairs 4/0 (login success) and 5/0 (blocked account) are public, under the names their
	 * callers use.
	 */
	public final void sendLoginStats() {
		EventLogger.trackLogin(activity, 4, 0);
	}

	public final void sendBlockStats() {
		EventLogger.trackLogin(activity, 5, 0);
	}

	/**
	 * From here the second code is 1, and the first starts again at 0. Pair 0/1 is public: the
	 * dormant account is released.
	 */
	public final void sendDiapauseReleaseEvent() {
		EventLogger.trackLogin(activity, 0, 1);
	}

	/**
	 * With second code 1 the first only reaches 2, giving three pairs; first code 0 therefore
	 * appears in both trackLogin0_0 and sendDiapauseReleaseEvent, and only the second code tells
	 * those two events apart.
	 */
	private void trackLogin1_1() {
		EventLogger.trackLogin(activity, 1, 1);
	}

	private void trackLogin2_1() {
		EventLogger.trackLogin(activity, 2, 1);
	}

	/**
	 * Static and empty: these take no arguments, read no field and call nothing, so unlike the
	 * wrappers above they do not depend on the activity.
	 */
	private static void noOp1() {}
	private static void noOp2() {}
	private static void noOp3() {}
	private static void noOp4() {}
	private static void noOp5() {}
	private static void noOp6() {}
	private static void noOp7() {}
	private static void noOp8() {}
	private static void noOp9() {}
	private static void noOp10() {}
	private static void noOp11() {}
	private static void noOp12() {}
	private static void noOp13() {}
	private static void noOp14() {}
	private static void noOp15() {}
	private static void noOp16() {}
	private static void noOp17() {}
	private static void noOp18() {}
	private static void noOp19() {}
	private static void noOp20() {}
	private static void noOp21() {}
	private static void noOp22() {}
	private static void noOp23() {}
	private static void noOp24() {}
	private static void noOp25() {}
	private static void noOp26() {}
	private static void noOp27() {}
	private static void noOp28() {}
	private static void noOp29() {}
	private static void noOp30() {}
	private static void noOp31() {}
	private static void noOp32() {}
	private static void noOp33() {}
	private static void noOp34() {}
	private static void noOp35() {}
	private static void noOp36() {}
	private static void noOp37() {}
	private static void noOp38() {}
	private static void noOp39() {}
	private static void noOp40() {}
	private static void noOp41() {}
	private static void noOp42() {}
	private static void noOp43() {}
	private static void noOp44() {}
	private static void noOp45() {}
	private static void noOp46() {}
	private static void noOp47() {}
	private static void noOp48() {}
	private static void noOp49() {}
	private static void noOp50() {}
	private static void noOp51() {}
	private static void noOp52() {}
	private static void noOp53() {}
	private static void noOp54() {}
	private static void noOp55() {}
	private static void noOp56() {}
	private static void noOp57() {}
	private static void noOp58() {}
	private static void noOp59() {}
	private static void noOp60() {}
	private static void noOp61() {}
	private static void noOp62() {}
	private static void noOp63() {}
	private static void noOp64() {}
	private static void noOp65() {}
	private static void noOp66() {}
	private static void noOp67() {}
	private static void noOp68() {}
	private static void noOp69() {}
	private static void noOp70() {}
	private static void noOp71() {}
	private static void noOp72() {}
	private static void noOp73() {}
	private static void noOp74() {}
	private static void noOp75() {}
	private static void noOp76() {}
	private static void noOp77() {}
	private static void noOp78() {}
	private static void noOp79() {}
	private static void noOp80() {}
	private static void noOp81() {}
	private static void noOp82() {}
	private static void noOp83() {}
	private static void noOp84() {}
	private static void noOp85() {}
	private static void noOp86() {}
	private static void noOp87() {}
	private static void noOp88() {}
	private static void noOp89() {}
	private static void noOp90() {}
	private static void noOp91() {}
	private static void noOp92() {}
	private static void noOp93() {}
	private static void noOp94() {}
	private static void noOp95() {}
	private static void noOp96() {}
	private static void noOp97() {}
	private static void noOp98() {}
	private static void noOp99() {}
	private static void noOp100() {}
	private static void noOp101() {}
	private static void noOp102() {}
	private static void noOp103() {}
	private static void noOp104() {}
	private static void noOp105() {}
	private static void noOp106() {}
	private static void noOp107() {}
	private static void noOp108() {}
	private static void noOp109() {}
	private static void noOp110() {}
	private static void noOp111() {}
	private static void noOp112() {}
	private static void noOp113() {}
	private static void noOp114() {}
	private static void noOp115() {}
	private static void noOp116() {}
	private static void noOp117() {}
	private static void noOp118() {}
	private static void noOp119() {}
	private static void noOp120() {}
	private static void noOp121() {}
	private static void noOp122() {}
	private static void noOp123() {}
	private static void noOp124() {}
	private static void noOp125() {}
	private static void noOp126() {}
	private static void noOp127() {}
	private static void noOp128() {}
	private static void noOp129() {}
	private static void noOp130() {}
	private static void noOp131() {}
	private static void noOp132() {}
	private static void noOp133() {}
	private static void noOp134() {}
	private static void noOp135() {}
	private static void noOp136() {}
	private static void noOp137() {}
	private static void noOp138() {}
	private static void noOp139() {}
	private static void noOp140() {}
	private static void noOp141() {}
	private static void noOp142() {}
	private static void noOp143() {}
	private static void noOp144() {}
	private static void noOp145() {}
	private static void noOp146() {}
	private static void noOp147() {}
	private static void noOp148() {}
	private static void noOp149() {}
	private static void noOp150() {}
	private static void noOp151() {}
	private static void noOp152() {}
	private static void noOp153() {}
	private static void noOp154() {}
	private static void noOp155() {}
	private static void noOp156() {}
	private static void noOp157() {}
	private static void noOp158() {}
	private static void noOp159() {}
	private static void noOp160() {}
	private static void noOp161() {}
	private static void noOp162() {}
	private static void noOp163() {}
	private static void noOp164() {}
	private static void noOp165() {}
	private static void noOp166() {}
	private static void noOp167() {}
	private static void noOp168() {}
	private static void noOp169() {}
	private static void noOp170() {}
	private static void noOp171() {}
	private static void noOp172() {}
	private static void noOp173() {}
	private static void noOp174() {}
	private static void noOp175() {}
	private static void noOp176() {}
	private static void noOp177() {}
	private static void noOp178() {}
	private static void noOp179() {}
	private static void noOp180() {}
	private static void noOp181() {}
	private static void noOp182() {}
	private static void noOp183() {}
	private static void noOp184() {}
	private static void noOp185() {}
	private static void noOp186() {}
	private static void noOp187() {}
	private static void noOp188() {}
	private static void noOp189() {}
	private static void noOp190() {}
	private static void noOp191() {}
	private static void noOp192() {}
	private static void noOp193() {}
	private static void noOp194() {}
	private static void noOp195() {}
	private static void noOp196() {}
	private static void noOp197() {}
	private static void noOp198() {}
	private static void noOp199() {}
	private static void noOp200() {}
	private static void noOp201() {}
	private static void noOp202() {}
	private static void noOp203() {}
	private static void noOp204() {}
	private static void noOp205() {}
	private static void noOp206() {}
	private static void noOp207() {}
	private static void noOp208() {}
	private static void noOp209() {}
	private static void noOp210() {}
	private static void noOp211() {}
	private static void noOp212() {}
	private static void noOp213() {}
	private static void noOp214() {}
	private static void noOp215() {}
	private static void noOp216() {}
	private static void noOp217() {}
	private static void noOp218() {}
	private static void noOp219() {}
	private static void noOp220() {}
	private static void noOp221() {}
	private static void noOp222() {}
	private static void noOp223() {}
	private static void noOp224() {}
	private static void noOp225() {}
	private static void noOp226() {}
	private static void noOp227() {}
	private static void noOp228() {}
	private static void noOp229() {}
	private static void noOp230() {}
	private static void noOp231() {}
	private static void noOp232() {}
	private static void noOp233() {}
	private static void noOp234() {}
	private static void noOp235() {}
	private static void noOp236() {}
	private static void noOp237() {}
	private static void noOp238() {}
	private static void noOp239() {}
	private static void noOp240() {}
	private static void noOp241() {}
	private static void noOp242() {}
	private static void noOp243() {}
	private static void noOp244() {}
	private static void noOp245() {}
	private static void noOp246() {}
	private static void noOp247() {}
	private static void noOp248() {}
	private static void noOp249() {}
	private static void noOp250() {}
	private static void noOp251() {}
	private static void noOp252() {}
	private static void noOp253() {}
	private static void noOp254() {}
	private static void noOp255() {}
	private static void noOp256() {}
	private static void noOp257() {}
	private static void noOp258() {}
	private static void noOp259() {}
	private static void noOp260() {}
	private static void noOp261() {}
	private static void noOp262() {}
	private static void noOp263() {}
	private static void noOp264() {}
	private static void noOp265() {}
	private static void noOp266() {}
	private static void noOp267() {}
	private static void noOp268() {}
	private static void noOp269() {}
	private static void noOp270() {}
	private static void noOp271() {}
	private static void noOp272() {}
	private static void noOp273() {}
	private static void noOp274() {}
	private static void noOp275() {}
	private static void noOp276() {}
	private static void noOp277() {}
	private static void noOp278() {}
	private static void noOp279() {}
	private static void noOp280() {}
	private static void noOp281() {}
	private static void noOp282() {}
	private static void noOp283() {}
	private static void noOp284() {}
	private static void noOp285() {}
	private static void noOp286() {}
	private static void noOp287() {}
	private static void noOp288() {}
	private static void noOp289() {}
	private static void noOp290() {}
	private static void noOp291() {}
	private static void noOp292() {}
	private static void noOp293() {}
	private static void noOp294() {}
	private static void noOp295() {}
	private static void noOp296() {}
	private static void noOp297() {}
	private static void noOp298() {}
	private static void noOp299() {}
	private static void noOp300() {}
	private static void noOp301() {}
	private static void noOp302() {}
	private static void noOp303() {}
	private static void noOp304() {}
	private static void noOp305() {}
	private static void noOp306() {}
	private static void noOp307() {}
	private static void noOp308() {}
	private static void noOp309() {}
	private static void noOp310() {}
	private static void noOp311() {}
	private static void noOp312() {}
	private static void noOp313() {}
	private static void noOp314() {}
	private static void noOp315() {}
	private static void noOp316() {}
	private static void noOp317() {}
	private static void noOp318() {}
	private static void noOp319() {}
	private static void noOp320() {}
	private static void noOp321() {}
	private static void noOp322() {}
	private static void noOp323() {}
	private static void noOp324() {}
	private static void noOp325() {}
	private static void noOp326() {}
	private static void noOp327() {}
	private static void noOp328() {}
	private static void noOp329() {}
	private static void noOp330() {}
	private static void noOp331() {}
	private static void noOp332() {}
	private static void noOp333() {}
	private static void noOp334() {}
	private static void noOp335() {}
	private static void noOp336() {}
	private static void noOp337() {}
	private static void noOp338() {}
	/**
	 * noOp339 is the last of 339 empty static methods, and the class holds no state besides the
	 * activity field.
	 */
	private static void noOp339() {}
}
