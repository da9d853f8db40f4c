package app.error;

/**
 * Exception to be thrown if anything goes wrong in specific circumstances
 */
public class GenericAppException extends Exception {}
