package org.quavanor.org.xml.sax;

/**
 * en:
 * Encapsulate a general SAX error or warning.
 * pt_BR:
 * Encapsula um erro ou aviso geral de SAX.
 *
 * <p>
 * en:
 * This class can contain basic error or warning information from
 * the XML parser or the application: a SAX applications can
 * subclass it to provide additional functionality, or to add
 * an application specific locale.
 *
 * pt_BR:
 * Esta classe pode conter informação básica de erro ou aviso do
 * parser XML ou da aplicação: uma aplicação de SAX pode criar uma
 * subclasse para fornecer funcionalidade adicional ou para adicionar
 * uma localidade da aplicação específica.
 * </p>
 *
 * <p>
 * en:
 * If the application needs to pass through other types of exceptions,
 * it must wrap those exceptions in a SAXException or RuntimeException.
 * If the <code>SAXException</code> wraps another exception, then the
 * parser may choose to use that exception to provide stack traceback
 * information.
 *
 * pt_BR:
 * Se a aplicação necessitar atravessar outros tipos de exceções, ela deve
 * encapsular estas exceções em uma <code>SAXException</code>
 * </p>
 */
public class SAXException extends Exception {


	/**
	 * The fixed value keeps serialized instances readable across builds, as long as the field
	 * layout stays the same.
	 */
	static final long serialVersionUID = 583241635256073760L;
   

    //////////////////////////////////////////////////////////////////////
    // Constructors.
    //////////////////////////////////////////////////////////////////////


    /**
     * en:
     * Create a new SAXException.
     *
     * pt_BR:
     * Cria uma nova SAXException.
     */
    
    public SAXException () {
        super();
    }


    /**
     * en:
     * Create a new SAXException from an existing exception.
     *
     * <p>
     * en:
     * The existing exception will be embedded in the new
     * one, and its message will become the default message for
     * the SAXException.
     *
     * pt_BR:
     * A exceção existente será incorporada na nova e sua mensagem
     * irá se tornar a mensagem padrão da SAXException.
     * </p>
     *
     * @param e The exception to be wrapped in a SAXException.
     */
    public SAXException (Exception e) {
        // No message is stored here, so getMessage returns the wrapped exception's message each
        // time it is called. No cause is passed to the superclass either, so getCause() returns
        // null and the wrapped exception is reached only through getException.
        super();
        this.exception = e;
    }


    /**
     * en:
     * Create a new SAXException.
     *
     * pt_BR:
     * Cria uma nova SAXException.
     *
     * @param message The error or warning message.
     */
    public SAXException (String message) {
        super(message);
    	// This has the same effect as the field's default; it only makes the no-wrap case
    	// explicit.
    	exception = null;
    }


    /**
     * en:
     * Create a new SAXException wrapping an existing exception.
     *
     * <p>
     * en:
     * The existing exception will be embedded into its String form within
     * the description of the new one, but will also be used as the source
     * exception, thus allowing its traceback to be obtained.
     *
     * pt_BR:
     * A exceção existente será incorporada na string da mensagem dentro
     * da nova SAXException, mas também será usada como a exceção origem,
     * ficando para trás, desse modo permitindo que ela seja obtida.
     * </p>
     *
     * @param message The error or warning message, or null to
     *                use the message from the embedded exception.
     * @param e Any exception.
     */
    public SAXException (String message, Exception e) {
        // If message is null, getMessage falls back to the message of e.
        super(message);
        this.exception = e;
    }


    /**
     * en:
     * Return the embedded exception, if any.
     * pt_BR:
     * Retorna a exceção incorporada, se houver
     *
     * @return The embedded exception, or null if there is none.
     */
    public Exception getException () {
        return exception;
    }
    

    /**
     * en:
     * Return the message for this exception.
     *
     * <p>
     * en:
     * If there is an embedded exception, and if the SAXException
     * has no detail message of its own, this method will return
     * the detail message from the embedded exception.
     * pt_BR:
     * Se houver uma exceção incorporada, e se a SAXException
     * não possuir uma mensagem detalhada, esse método retornará
     * a mensagem detalhada da exceção incorporada.
     * </p>
     *
     * @return The error or warning message.
     */
    @Override
    public String getMessage () {
        String message = super.getMessage();
        Exception e;

        // The field is read once into e, and an own message always takes precedence over the
        // wrapped one.
        if (message == null && (e = exception) != null) {
            return e.getMessage();
        } else {
            return message;
        }
    }


    /**
     * en:
     * Override toString to pick up any embedded exception.
     * pt_BR:
     * Sobrescreve o método toString para pesquisar por exceções
     * incorporadas
     *
     * @return A string representation of this exception.
     */
    @Override
    public String toString () {
        // When an exception is wrapped, its text replaces this exception's class name and message
        // entirely, including any message given to the two-argument constructor.
        if (exception != null) {
            return exception.toString();
        } else {
            return super.toString();
        }
    }


    //////////////////////////////////////////////////////////////////////
    // Internal state.
    //////////////////////////////////////////////////////////////////////
    /**
     * @serial The embedded exception if tunnelling, or null.
     */
    private Exception exception;
}
