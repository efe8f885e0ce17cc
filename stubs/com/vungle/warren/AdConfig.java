// Stand-in for Vungle's AdConfig: the play options, all left at their defaults here.
package com.vungle.warren;

public class AdConfig {
}
