package com.sylario.app.huhutv;

/**
 * Empty for now: IntroInfoUI only declares a field of this type.
 */
public class UpdateManager
{
}
