/*
 * Entry activity that takes all of its behavior from ZenteroActivity and adds nothing of its own.
 */
package com.aldavex.china.shadowfight;

public class Main extends ZenteroActivity
{
}
