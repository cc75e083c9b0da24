/*
 * Pairs two strings, ClassTimeSpan and ClassName, set either through the two-argument constructor
 * or through the empty one plus setters.
 */
package selvetor.sz.mainfun.entity;

public class ClassScheduleEntity {

	//课程时间
		private String ClassTimeSpan;
		private String ClassName;
		public ClassScheduleEntity(String classTimeSpan, String className) {
			ClassTimeSpan = classTimeSpan;
			ClassName = className;
		}
		public ClassScheduleEntity() {
		}
		public String getClassTimeSpan() {
			return ClassTimeSpan;
		}
		public void setClassTimeSpan(String classTimeSpan) {
			ClassTimeSpan = classTimeSpan;
		}
		public String getClassName() {
			return ClassName;
		}
		public void setClassName(String className) {
			ClassName = className;
		}
		
		/**
		 * Prints both fields by name; a null field appears as the text "null".
		 */
		@Override
		public String toString() {
			return "ClassScheduleEntity [ClassTimeSpan=" + ClassTimeSpan
					+ ", ClassName=" + ClassName + "]";
		}

}
