package com.norlavex.socialization.google.play;

/**
 * Exception thrown when something went wrong with in-app billing. An IabException has
 * associated with it the IabResult (an error).
 */
public class IabException extends Exception {

	private static final long serialVersionUID = 1L;

	IabResult mResult;

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	public IabException(IabResult r) {
		this(r, null);
	}

	/**
	 * r must not be null, since its message becomes this exception's message and getResult returns
	 * it.
	 */
	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		mResult = r;
	}

	/** Returns the IAB result (error) that this exception signals. */
	public IabResult getResult() {
		return mResult;
	}
}
