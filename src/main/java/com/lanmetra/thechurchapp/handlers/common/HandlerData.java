package com.lanmetra.thechurchapp.handlers.common;

/**
 * What a feed parser fills: the handler whose feed it is.
 */
public interface HandlerData {
}
