package ru.pelraro.mailapp

/** A parsed object lacks a field that it must have. */
class RequiredFieldException(field: String) : Exception("Required field is missing: $field")
