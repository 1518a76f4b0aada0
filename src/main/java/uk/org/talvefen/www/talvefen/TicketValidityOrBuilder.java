/*
 * Shared type implemented by both TicketValidity and its TicketValidityBuilder.
 */
package uk.org.talvefen.www.talvefen;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Adds no methods of its own beyond MessageLiteOrBuilder.
 */
public interface TicketValidityOrBuilder extends MessageLiteOrBuilder {
}
