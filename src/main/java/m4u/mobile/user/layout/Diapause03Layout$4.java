package m4u.mobile.user.layout;
