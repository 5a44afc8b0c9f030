/*
 * Stateless event type; subscribers match it by class alone.
 */
package com.application.xeropan.core.event;

public class GrammarSearchResultSubscriberErrorEvent {
}
