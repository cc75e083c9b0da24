/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package selvetor.sz.mainfun.entity;

public  class JsonPoJo {
}
