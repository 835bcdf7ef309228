package cube.core;

/**
 * Base of the classes that hold the action names of one cellet's dialects.
 */
public class BaseDialectHandler {
}
