package com.dradenor.suite.modules.md.po;

/**
 * This is fake protected object.
 * 
 */
public class FakeProtectedObject {
}
