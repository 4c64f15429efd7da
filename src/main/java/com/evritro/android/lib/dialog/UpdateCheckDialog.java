/*
 * Declares an empty public class in the dialog package, with no fields or methods.
 */
package com.evritro.android.lib.dialog;

public class UpdateCheckDialog {
}
