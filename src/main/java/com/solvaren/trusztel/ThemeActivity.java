package com.solvaren.trusztel;

/**
 * The home screen LoginScreen opens after a login: the same tile menu as {@link HomeActivity}.
 */
public class ThemeActivity extends HomeActivity {
}
