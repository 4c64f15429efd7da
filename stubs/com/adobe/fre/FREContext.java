/*
 * Stand-in for the AIR native extension context type (com.adobe.fre). It is an empty base class;
 * there is no AIR runtime here.
 */
package com.adobe.fre;

/**
 * Empty, unlike AIR's FREContext, which declares getFunctions and dispose.
 */
public abstract class FREContext {
}
