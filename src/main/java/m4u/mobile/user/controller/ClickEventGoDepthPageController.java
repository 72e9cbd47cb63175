/*
 * Declares a public class with no fields or methods.
 */
package m4u.mobile.user.controller;

public class ClickEventGoDepthPageController {
}
