package com.torlavik.course;

/**
 * 课程
 */
public class Course {
}
