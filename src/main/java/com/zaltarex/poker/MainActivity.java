/*
 * Concrete activity that adds nothing; all of its behaviour comes from MainActivityBase.
 */
package com.zaltarex.poker;

public class MainActivity extends MainActivityBase {

}
