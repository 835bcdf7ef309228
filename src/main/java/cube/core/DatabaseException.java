/*
 * Unchecked, so Database methods can declare it without forcing callers to catch it. The
 * constructors mirror the four RuntimeException forms.
 */
package cube.core;

public class DatabaseException extends RuntimeException {
    
    private static final long serialVersionUID = 1L;
    
    public DatabaseException() {
        super();
    }
    
    public DatabaseException(String message){
        super(message);
    }
    
    public DatabaseException(Throwable t){
        super(t);
    }
    
    public DatabaseException(String message, Throwable t){
        super(message, t);
    }
    
}
