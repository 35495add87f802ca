/*
 * Empty subclass, so this activity behaves exactly like MainActivity.
 */
package com.brasavio.parktycoon.horse.f2p;

import android.annotation.SuppressLint;

@SuppressLint("Registered")
public class Main extends MainActivity
{
}
