package app.context;

/**
 * Built by ContextProvider when a new token is available.
 */
class TokenListener {
}
